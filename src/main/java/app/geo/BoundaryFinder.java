/*
 * Finds the four corners of a dark region in a BitMatrix by growing a rectangle outward from a
 * starting square. The constructor turns a centre and size into an inclusive start box and rejects
 * it if any side falls outside the grid. findCorners pushes each side outward, using
 * hasPixelInRange to scan a column or row, until a full pass finds no set pixel on any border. It
 * then probes short diagonals at each corner with findEdgePoint. It returns them in the order
 * top-left, bottom-left, top-right, bottom-right, each shifted by one pixel.
 */
package app.geo;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.common.detector.MathUtils;

public final class BoundaryFinder {
   public final BitMatrix grid;
   public final int height;
   public final int width;
   /**
    * Inclusive bounds of the starting square; findCorners copies them into locals and only ever
    * moves them outward.
    */
   public final int leftRange;
   public final int rightRange;
   public final int topRange;
   public final int bottomRange;

   public BoundaryFinder(BitMatrix grid, int initSize, int x, int y) throws NotFoundException {
      this.grid = grid;
      this.height = grid.getHeight();
      this.width = grid.getWidth();
      // Halving the size gives a box centred on (x, y): initSize 10 at x=50 yields columns 45..55,
      // eleven pixels inclusive, and an odd size rounds down, so 9 yields 46..54.
      initSize /= 2;
      this.leftRange = x - initSize;
      this.rightRange = x + initSize;
      this.topRange = y - initSize;
      this.bottomRange = y + initSize;
      // A start box touching outside the grid on any side fails construction, so findCorners
      // always begins with in-range bounds.
      if (this.topRange >= 0 && this.leftRange >= 0) {
         if (this.bottomRange < this.height && this.rightRange < this.width) {
            return;
         }

         throw NotFoundException.getNotFoundInstance();
      } else {
         throw NotFoundException.getNotFoundInstance();
      }
   }

   public BoundaryFinder(BitMatrix grid) throws NotFoundException {
      // Uses a size-10 start box at the grid's centre, which fails on grids narrower or shorter
      // than eleven pixels.
      this(grid, 10, grid.getWidth() / 2, grid.getHeight() / 2);
   }

   /**
    * Scans the inclusive range start..end along one row or column and stops at the first set
    * pixel; start greater than end scans nothing and gives false.
    */
   public final boolean hasPixelInRange(int start, int end, int fixed, boolean horizontal) {
      if (horizontal) {
         while(start <= end) {
            // BitMatrix.get takes (x, y), so a horizontal scan walks x along row fixed, and a
            // vertical one walks y along column fixed.
            if (this.grid.get(start, fixed)) {
               return true;
            }

            ++start;
         }
      } else {
         while(start <= end) {
            if (this.grid.get(fixed, start)) {
               return true;
            }

            ++start;
         }
      }

      return false;
   }

   // Grows the rectangle until all four borders are white, then looks for a set pixel near each corner.
   public final ResultPoint[] findCorners() throws NotFoundException {
      int left = this.leftRange;
      int right = this.rightRange;
      int up = this.topRange;
      int down = this.bottomRange;
      boolean foundOnRight = false;
      boolean foundOnBottom = false;
      boolean foundOnLeft = false;
      boolean foundOnTop = false;
      // Starts true so the first pass runs; each pass resets it, and any side that finds a set
      // pixel on its border sets it again.
      boolean foundOnBorder = true;
      int width;
      boolean sizeExceeded;

      grow:
      while(true) {
         width = this.width;
         // A pass where no side touched a set pixel means every border is white, so growth ends
         // without error.
         if (!foundOnBorder) {
            sizeExceeded = false;
            break;
         }

         foundOnBorder = false;
         boolean rightNotWhite = true;
         // Before a side has ever met a set pixel it keeps moving through blank lines; once it
         // has, it moves only while its line has a set pixel and stops at the first blank one.
         while((rightNotWhite || !foundOnRight) && right < width) {
            rightNotWhite = this.hasPixelInRange(up, down, right, false);
            if (rightNotWhite) {
               ++right;
               foundOnRight = true;
               foundOnBorder = true;
               continue;
            }

            if (!foundOnRight) {
               ++right;
            }
         }

         // Sides are handled right, bottom, left, top, and each runs only if the previous one
         // stayed inside the grid.
         if (right < width) {
            boolean bottomNotWhite = true;

            while(true) {
               int height = this.height;
               // Bottom is done either when it reached the grid edge, which fails, or when it has
               // met pixels and now sits on a blank row.
               if (!bottomNotWhite && foundOnBottom || down >= height) {
                  if (down >= height) {
                     break;
                  }

                  boolean leftNotWhite = true;
                  while((leftNotWhite || !foundOnLeft) && left >= 0) {
                     leftNotWhite = this.hasPixelInRange(up, down, left, false);
                     if (leftNotWhite) {
                        --left;
                        foundOnLeft = true;
                        foundOnBorder = true;
                        continue;
                     }

                     if (!foundOnLeft) {
                        --left;
                     }
                  }

                  if (left < 0) {
                     break;
                  }

                  boolean topNotWhite = true;
                  while((topNotWhite || !foundOnTop) && up >= 0) {
                     topNotWhite = this.hasPixelInRange(left, right, up, true);
                     if (topNotWhite) {
                        --up;
                        foundOnBorder = true;
                        foundOnTop = true;
                        continue;
                     }

                     if (!foundOnTop) {
                        --up;
                     }
                  }

                  if (up < 0) {
                     break;
                  }

                  // Restarts the outer loop so all four sides are rechecked against the enlarged
                  // box.
                  continue grow;
               }

               bottomNotWhite = this.hasPixelInRange(left, right, down, true);
               if (bottomNotWhite) {
                  ++down;
                  foundOnBottom = true;
                  foundOnBorder = true;
                  continue;
               }

               if (!foundOnBottom) {
                  ++down;
               }
            }
         }

         // Reached when a side ran off the grid; the caller then throws NotFoundException.
         sizeExceeded = true;
         break;
      }

      if (sizeExceeded) {
         throw NotFoundException.getNotFoundInstance();
      }

      // Bounds how long the diagonal corner probes may grow before that corner counts as not
      // found.
      int maxSize = right - left;
      ResultPoint bottomRight = null;

      ResultPoint bottomLeft = null;
      for(int i = 1; bottomLeft == null && i < maxSize; ++i) {
         // Each try is a diagonal of length about i cutting the corner. With left=10, down=50 and
         // i=2 it samples (10,48), (11,49) and (11,49), and the end point (12,50) is excluded.
         bottomLeft = this.findEdgePoint(left, down - i, left + i, down);
      }

      if (bottomLeft == null) {
         throw NotFoundException.getNotFoundInstance();
      }

      ResultPoint topLeft = null;
      for(int i = 1; topLeft == null && i < maxSize; ++i) {
         topLeft = this.findEdgePoint(left, up + i, left + i, up);
      }

      if (topLeft == null) {
         throw NotFoundException.getNotFoundInstance();
      }

      ResultPoint topRight = null;
      for(int i = 1; topRight == null && i < maxSize; ++i) {
         topRight = this.findEdgePoint(right, up + i, right - i, up);
      }

      if (topRight == null) {
         throw NotFoundException.getNotFoundInstance();
      }

      for(int i = 1; bottomRight == null && i < maxSize; ++i) {
         bottomRight = this.findEdgePoint(right, down - i, right - i, down);
      }

      if (bottomRight == null) {
         throw NotFoundException.getNotFoundInstance();
      }

      float bottomRightX = bottomRight.getX();
      float bottomLeftX = bottomLeft.getX();
      float topRightX = topRight.getX();
      float topLeftX = topLeft.getX();
      float bottomRightY = bottomRight.getY();
      float bottomLeftY = bottomLeft.getY();
      float topRightY = topRight.getY();
      float topLeftY = topLeft.getY();
      // The one-pixel shifts depend on whether the bottom-right x lies left of half the grid
      // width, so each branch applies its own sign per corner.
      return bottomRightX < width / 2.0F
              ? new ResultPoint[]{new ResultPoint(topLeftX - 1.0F, topLeftY + 1.0F), new ResultPoint(bottomLeftX + 1.0F, bottomLeftY + 1.0F), new ResultPoint(topRightX - 1.0F, topRightY - 1.0F), new ResultPoint(bottomRightX + 1.0F, bottomRightY - 1.0F)}
              : new ResultPoint[]{new ResultPoint(topLeftX + 1.0F, topLeftY + 1.0F), new ResultPoint(bottomLeftX + 1.0F, bottomLeftY - 1.0F), new ResultPoint(topRightX - 1.0F, topRightY + 1.0F), new ResultPoint(bottomRightX - 1.0F, bottomRightY - 1.0F)};
   }

   // Returns the first set pixel on the segment from (fromX, fromY) towards (toX, toY), or null.
   public final ResultPoint findEdgePoint(float fromX, float fromY, float toX, float toY) {
      // The sample count is the rounded length, and the loop visits i=0..steps-1, so the end point
      // is never tested. A segment shorter than half a pixel rounds to zero steps and returns
      // null.
      int steps = MathUtils.round(MathUtils.distance(fromX, fromY, toX, toY));
      float stepCount = (float)steps;
      float xStep = (toX - fromX) / stepCount;
      float yStep = (toY - fromY) / stepCount;

      for(int i = 0; i < steps; ++i) {
         int x = MathUtils.round((float)i * xStep + fromX);
         int y = MathUtils.round((float)i * yStep + fromY);
         if (this.grid.get(x, y)) {
            return new ResultPoint((float)x, (float)y);
         }
      }

      return null;
   }
}
