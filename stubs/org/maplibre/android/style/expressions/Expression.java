// Stand-in for MapLibre's Expression (the native renderer cannot load under Robolectric): the expression tree the app builds, evaluated per feature.
package org.maplibre.android.style.expressions;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import org.maplibre.geojson.Feature;

/**
 * Unlike MapLibre, whose expressions are read by the native renderer, this stub evaluates them in
 * Java: "get" reads the feature property, "match" compares each stop input by equals and falls
 * back to the default, and any other operator gives its first argument.
 */
public class Expression {
    private final String operator;
    private final Object[] arguments;

    Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    public static Expression literal(Object value) {
        return new Expression("literal", value);
    }

    public static Expression color(int color) {
        return new Expression("color", color);
    }

    /** The output right after the input is the fallback; then one stop per matched value. */
    public static Expression match(Expression input, Expression defaultOutput, Stop... stops) {
        return new Expression("match", input, defaultOutput, stops);
    }

    public static Stop stop(Object input, Object output) {
        return new Stop(input, output);
    }

    /** The value this expression takes for a feature ("get" reads its property). */
    public Object evaluate(Feature feature) {
        switch (operator) {
            case "get":
                JsonElement property = feature.getProperty((String) arguments[0]);
                if (property == null || property.isJsonNull()) return null;
                JsonPrimitive primitive = property.getAsJsonPrimitive();
                return primitive.isNumber() ? primitive.getAsNumber() : primitive.isBoolean() ? primitive.getAsBoolean() : primitive.getAsString();
            case "match":
                Object input = ((Expression) arguments[0]).evaluate(feature);
                for (Stop stop : (Stop[]) arguments[2]) {
                    if (stop.input.equals(input)) return stop.output instanceof Expression ? ((Expression) stop.output).evaluate(feature) : stop.output;
                }
                return ((Expression) arguments[1]).evaluate(feature);
            default:
                return arguments[0];
        }
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[\"").append(operator).append('"');
        for (Object argument : arguments) {
            if (argument instanceof Stop[]) {
                for (Stop stop : (Stop[]) argument) text.append(", ").append(stop.input).append(", ").append(stop.output);
            } else {
                text.append(", ").append(argument);
            }
        }
        return text.append(']').toString();
    }

    public static class Stop {
        final Object input;
        final Object output;

        Stop(Object input, Object output) {
            this.input = input;
            this.output = output;
        }
    }
}
