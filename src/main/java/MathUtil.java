/**
 * Integer trigonometry in degrees. Sine and cosine are scaled by 1024; angles grow clockwise on
 * the screen, since y grows downward: 0 is right, 90 down, 180 left and 270 up.
 */
public final class MathUtil {
  /**
   * Sines of 0..90 degrees times 1024, rounded; the other quadrants are folded onto this table.
   */
  private static int[] sinTable = new int[91];

  static {
    for (int i = 0; i <= 90; i++) {
      // Rounded to nearest: sin 30 gives 512 and sin 90 gives 1024.
      sinTable[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 1024 + 0.5);
    }
  }

  public static int normalizeAngle(int angle) {
    // Works for negatives too: -30 gives 330 and 720 gives 0.
    return (angle % 360 + 360) % 360;
  }

  public static int sin(int angle) {
    angle = normalizeAngle(angle);
    if (angle <= 90) return sinTable[angle];
    // Uses sin(180 - a) = sin a, so 150 reads entry 30.
    if (angle <= 180) return sinTable[180 - angle];
    // The lower half is negative: 200 gives minus entry 20.
    if (angle <= 270) return -sinTable[angle - 180];
    return -sinTable[360 - angle];
  }

  public static int cos(int angle) {
    // cos 0 reads sin 90, which is 1024.
    return sin(angle + 90);
  }

  /** Angle of the vector (dx, dy) in 0..359, to the nearest degree above. */
  public static int angle(int dx, int dy) {
    int ax = abs(dx);
    int ay = abs(dy);
    int a = 0;
    // the first degree whose tangent reaches ay / ax
    while (a < 90 && ax * sinTable[a] < ay * sinTable[90 - a]) {
      a++;
    }
    // Mirrors into the left half: a 30-degree result with negative dx becomes 150.
    if (dx < 0) a = 180 - a;
    // Then negative dy reflects it upward. For (-1, -1) the loop stops at 45, which becomes 135
    // and then 225; a zero vector gives 0.
    if (dy < 0) a = 360 - a;
    return normalizeAngle(a);
  }

  public static int abs(int value) {
    return value < 0 ? -value : value;
  }

  public static int sqrt(int value) {
    // Truncates: the root of 10 is 3.
    return (int) Math.sqrt(value);
  }

  public static boolean inRect(int x, int y, int width, int height, int px, int py) {
    // Both edges are included, so a rectangle covers width + 1 by height + 1 pixels.
    return px >= x && px <= x + width && py >= y && py <= y + height;
  }

  public static int distance(int x1, int y1, int x2, int y2) {
    // Truncated like sqrt, so points 3 and 4 apart give 5. The sum of squares overflows an int for
    // points more than 46340 apart.
    return sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
  }
}
