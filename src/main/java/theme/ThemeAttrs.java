/*
 * A single public array of integer attribute ids, kept in this fixed order.
 */
package theme;

public abstract class ThemeAttrs {
  public static final int[] attrIds = new int[] {
    16842948,
    16842987,
    16842993,
    2130903533,
    2130903534,
    2130903535,
    2130903536,
    2130903537,
    2130903696,
    2130904112,
    2130904177,
    2130904192,
  };
}
