/*
 * Static helpers for random numbers from one shared Random, reading length-prefixed byte blocks
 * from a Message or a stream, replacing and splitting strings, formatting numbers and durations,
 * sending SMS and making platform requests. The Random is created in _cinitclone and dropped in
 * _clears.
 */
import java.io.DataInputStream;
import java.util.Random;

public final class Util
{
  private static Random random;

  static {
    NHQuyet.regClass(54);
    _cinitclone();
  }

  /**
   * Returns 0..bound-1; bound must be positive, or Random.nextInt throws.
   */
  public static int randomBelow(int bound)
  {
    return random.nextInt(bound);
  }

  // Random value in the range min..max, both included
  public static int randomRange(int min, int max)
  {
    // max must be at least min; for example, 3..5 gives 3 + nextInt(3).
    return min + random.nextInt(max - min + 1);
  }

  // Random offset in the range -7..6
  public static int randomJitter() {
    return -7 + random.nextInt(14);
  }

  /**
   * Reads a 4-byte length, then that many bytes.
   */
  public static byte[] readPrefixedBytes(Message packet) {
    try {
      int length = packet.reader().readInt();
      // Returns null when the length is negative or larger than the bytes still available; read
      // errors also give null.
      if ((length < 0) || (length > packet.reader().available())) {
        return null;
      }
      byte[] data = new byte[length];
      packet.reader().read(data);
      return data;
    } catch (Exception e) {
      e.printStackTrace();
    }
return null;
  }

  /**
   * Takes the same steps as readPrefixedBytes(Message): an int length checked against available(),
   * then the bytes.
   */
  public static byte[] readPrefixedBlock(Message packet)
  {
    try {
      int length = packet.reader().readInt();
      if ((length < 0) || (length > packet.reader().available())) {
        return null;
      }
      byte[] data = new byte[length];
      packet.reader().read(data);
      return data;
    } catch (Exception e) {
      e.printStackTrace();
    }
return null;
  }

  public static byte[] readPrefixedBytes(DataInputStream in)
  {
    try {
      // A negative length throws when the array is created; that is caught here and null is
      // returned.
      byte[] data = new byte[in.readInt()];
      in.readFully(data);
      return data;
    } catch (Exception e) {
      e.printStackTrace();
    }
return null;
  }

  public static String replaceAllOf(String str, String pattern, String replacement)
  {
    StringBuffer result = new StringBuffer();
    int findIdx;
    // The rest of the string is cut past each match, so inserted replacement text is never
    // searched again; for example, "a-b-c" with "-" and "+" gives "a+b+c".
    while ((findIdx = str.indexOf(pattern)) != -1) {
      String prefix = str.substring(0, findIdx);
      result.append(prefix + replacement);
      str = str.substring(findIdx + pattern.length());
    }result.append(str);
    return result.toString();
  }

  // Inserts a '.' between every group of three digits
  public static String formatThousands(String number)
  {
    String result = "";
    String sign = "";
    if (number.equals("")) return result;
    if (number.charAt(0) == '-') {
      sign = "-";
      number = number.substring(1);
    }
    for (int i = number.length() - 1; i >= 0; i--)
    {
      // Digits are walked from the right, and a dot is placed before every third digit. For
      // example, "-1234" gives sign "-" and result "1.234", for "-1.234".
      if (((number.length() - 1 - i) % 3 == 0) && (number.length() - 1 - i > 0))
        result = number.charAt(i) + "." + result;
      else {
        result = number.charAt(i) + result;
      }
    }
    return sign + result;
  }

  public static void sendSms(String destPort, short place)
  {
    SmsSender.send(destPort, "sms://" + place, new GameCommand("", MainCanvas.getInstance(), 88827, null), new GameCommand("", MainCanvas.getInstance(), 88828, null));
  }

  public static void openPlatformUrl(String url)
  {
    try {
      GameMidlet.instance.platformRequest(url);
    }
    catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The MIDlet is told it is destroyed whether or not the request succeeded.
      GameMidlet.instance.notifyDestroyed();
    }
  }

  // Formats a number of seconds as "Nd Nh", "Nh N'" or "mm:ss"
  public static String formatDuration(int duration)
  {
    String result = "";
    int minutes = 0;
    // Example: 3725 gives 62 minutes and 5 seconds, then 1 hour and 2 minutes, so "1h2'". 90061
    // gives "1d1h", and 65 gives "01:05".
    if (duration >= 60) {
      minutes = duration / 60;
      duration %= 60;
    }
    int hours = 0;
    if (minutes >= 60) {
      hours = minutes / 60;
      minutes %= 60;
    }
    int days = 0;
    if (hours >= 24) {
      days = hours / 24;
      hours %= 24;
    }
    if (days > 0)
      result = result + days + "d" + hours + "h";
    else if (hours > 0)
      result = result + hours + "h" + minutes + "'";
    else {
      // Minutes and seconds are zero-padded to two digits only in the "mm:ss" form.
      result = minutes > 9 ? result + minutes : result + "0" + minutes;
      result = result + ":";
      result = duration > 9 ? result + duration : result + "0" + duration;
    }
    return result;
  }

  public static String[] split(String str, String delimiter)
  {
    ItemList parts = new ItemList();
    int index;
    // The result always has at least one element; for example, "a,b," split on "," gives "a", "b"
    // and "".
    while ((index = str.indexOf(delimiter)) >= 0) {
      parts.addElement(str.substring(0, index));
      str = str.substring(index + delimiter.length());
    }
    parts.addElement(str);
    String[] result = new String[parts.size()];
    if (parts.size() > 0)
      for (int i = 0; i < parts.size(); i++)
        result[i] = ((String)parts.elementAt(i));
    return result;
  }

  /**
   * Must run before any random helper is used; _clears undoes it.
   */
  public static void _cinitclone()
  {
    random = new Random();
  }

  public static void _clears()
  {
    random = null;
  }
}
