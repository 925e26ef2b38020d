/*
 * Scrambles and restores text with a position-dependent shift cipher. Each letter is shifted
 * within one of two letter groups that together cover the alphabet, keeping its case, and each
 * digit is shifted within 0 to 9; every other character is copied unchanged. A scheme name of HW
 * or SW, in any case, picks the groups and shift tables, and any other name yields "". The shift
 * at each position comes from a table indexed by the position plus an offset derived from the text
 * length. Since the length never changes, decrypt undoes encrypt whenever the same scheme is used.
 */
package app.cipher;

public final class CipherUtil
{
  /**
   * In every table, each entry lies between 1 and the size of the group it shifts, so one add or
   * subtract of that size always brings an index back into range.
   */
  static final int[] letterShift20 = new int[] { 19, 3, 7, 11, 8, 13, 12, 6, 20, 4, 16, 9, 5, 15, 2, 14, 18, 10, 17, 1 };
  static final int[] letterShift6 = new int[] { 2, 5, 6, 3, 4, 1 };
  static final int[] digitShift10 = new int[] { 10, 8, 6, 1, 7, 5, 3, 4, 9, 2 };
  static final int[] letterShift20Alt = new int[] { 18, 3, 10, 20, 4, 9, 5, 17, 11, 8, 13, 12, 6, 15, 1, 19, 16, 7, 2, 14 };
  static final int[] letterShift6Alt = new int[] { 6, 1, 5, 2, 4, 3 };
  static final int[] digitShift11 = new int[] { 5, 4, 3, 2, 9, 10, 6, 8, 7, 4, 1 };

  /**
   * Only the constant names are used, compared against the upper-cased scheme argument.
   */
  public static enum CipherScheme { HW,
    SW;
  }

  // Each alphabet and the digits are shifted separately; other characters pass through unchanged.
  public static String decrypt(String input, String scheme) {
    // For empty input each offset is -1, but the loop never runs, so the result is "" for a known
    // scheme.
    int len = input.length();
    // Each offset is the length minus one, reduced by the table size. For a 7-character text they
    // are 6, 0 and 6, so position 0 uses entry 6 of the twenty-entry table, entry 0 of the
    // six-entry table and entry 6 of the digit table.
    int keyPos = (len - 1) % letterShift20.length;
    int keyPos2 = (len - 1) % letterShift6.length;
    int keyPos3 = (len - 1) % digitShift10.length;

    String alphabet20;
    String alphabet6;

    int[] dekey;
    int[] dekey2;
    int[] dekey3;
    // The scheme is upper-cased before the comparison, so "hw" and "Hw" pick the same tables; a
    // null scheme throws NullPointerException here.
    if (CipherScheme.HW.toString().equals(scheme.toUpperCase())) {
      dekey = letterShift20;
      dekey2 = letterShift6;
      alphabet20 = "abdefgijklnopqstuvxy";
      alphabet6 = "chmrwz";
      dekey3 = digitShift10;
    } else if (CipherScheme.SW.toString().equals(scheme.toUpperCase())) {
      dekey = letterShift20Alt;
      dekey2 = letterShift6Alt;
      alphabet20 = "acdefhijklopqrstvwxz";
      alphabet6 = "bgmnuy";
      dekey3 = digitShift11;
    }
    else {
      return "";
    }

    char[] result = new char[input.length()];
    for (int pos = 0; pos < input.length(); pos++) {
      char ch = input.charAt(pos);
      // The search order is lower six-letter group, lower twenty-letter group, the upper-case
      // forms of each, then digits. The two groups share no letter, so each letter matches exactly
      // one branch.
      int index = alphabet6.indexOf(ch);
      if (index > -1) {
        index -= dekey2[((pos + keyPos2) % letterShift6.length)];
        if (index < 0) {
          // Subtracting wraps by one group length: index 1 with shift 4 gives -3, and adding 6
          // yields 3.
          index += 6;
        }
        result[pos] = alphabet6.charAt(index);
      }
      else {
        index = alphabet20.indexOf(ch);
        if (index > -1) {
          index -= dekey[((pos + keyPos) % letterShift20.length)];
          if (index < 0) {
            index += 20;
          }
          result[pos] = alphabet20.charAt(index);
        }
        else {
          index = alphabet6.toUpperCase().indexOf(ch);
          if (index > -1) {
            index -= dekey2[((pos + keyPos2) % letterShift6.length)];
            if (index < 0) {
              index += 6;
            }
            result[pos] = alphabet6.toUpperCase().charAt(index);
          }
          else {
            index = alphabet20.toUpperCase().indexOf(ch);
            if (index > -1) {
              index -= dekey[((pos + keyPos) % letterShift20.length)];
              if (index < 0) {
                index += 20;
              }
              result[pos] = alphabet20.toUpperCase().charAt(index);
            }
            else {
              if ((ch >= '0') && (ch <= '9')) {
                int inputChar = ch;
                // Digits are shifted by char code, where 48 is '0'. For example, '2' (50) with
                // shift 5 gives 45, which is below 48, so 10 is added and the result is 55, '7'.
                inputChar -= dekey3[((pos + keyPos3) % digitShift10.length)];
                if (inputChar < 48) {
                  inputChar += 10;
                }
                ch = (char)inputChar;
              }
              result[pos] = ch;
            }
          }
        } }
    }
    return new String(result);
  }

  /**
   * Mirrors decrypt with the same offsets and group choice, adding the shift where decrypt
   * subtracts it.
   */
  public static String encrypt(String input, String scheme)
  {
    int len = input.length();
    int keyPos = (len - 1) % letterShift20.length;
    int keyPos2 = (len - 1) % letterShift6.length;
    int keyPos3 = (len - 1) % digitShift10.length;

    int[] dekey;
    int[] dekey2;
    int[] dekey3;

    String alphabet20;
    String alphabet6;

    if (CipherScheme.HW.toString().equals(scheme.toUpperCase())) {
      dekey = letterShift20;
      dekey2 = letterShift6;
      alphabet20 = "abdefgijklnopqstuvxy";
      alphabet6 = "chmrwz";
      dekey3 = digitShift10;
    } else if (CipherScheme.SW.toString().equals(scheme.toUpperCase())) {
      dekey = letterShift20Alt;
      dekey2 = letterShift6Alt;
      alphabet20 = "acdefhijklopqrstvwxz";
      alphabet6 = "bgmnuy";
      dekey3 = digitShift11;
    }
    else {
      return "";
    }

    char[] result = new char[input.length()];
    for (int pos = 0; pos < input.length(); pos++) {
      char ch = input.charAt(pos);
      int index = alphabet6.indexOf(ch);
      if (index > -1) {
        // Index 4 with shift 3 gives 7, which is above 5, so 6 is taken off and the result is
        // index 1; decrypt at the same position turns 1 back into 4.
        index += dekey2[((pos + keyPos2) % letterShift6.length)];
        if (index > 5) {
          index -= 6;
        }
        result[pos] = alphabet6.charAt(index);
      }
      else {
        index = alphabet20.indexOf(ch);
        if (index > -1) {
          index += dekey[((pos + keyPos) % letterShift20.length)];
          if (index > 19) {
            index -= 20;
          }
          result[pos] = alphabet20.charAt(index);
        }
        else {
          index = alphabet6.toUpperCase().indexOf(ch);
          if (index > -1) {
            index += dekey2[((pos + keyPos2) % letterShift6.length)];
            if (index > 5) {
              index -= 6;
            }
            result[pos] = alphabet6.toUpperCase().charAt(index);
          }
          else {
            index = alphabet20.toUpperCase().indexOf(ch);
            if (index > -1) {
              index += dekey[((pos + keyPos) % letterShift20.length)];
              if (index > 19) {
                index -= 20;
              }
              result[pos] = alphabet20.toUpperCase().charAt(index);
            }
            else {
              if ((ch >= '0') && (ch <= '9')) {
                int outputChar = ch;
                // '8' (56) with shift 5 gives 61, which is above 57, so 10 is taken off, giving
                // 51, '3'. Decrypting '3' at the same position gives 46 and adds 10, returning 56.
                outputChar += dekey3[((pos + keyPos3) % digitShift10.length)];
                if (outputChar > 57) {
                  outputChar -= 10;
                }
                ch = (char)outputChar;
              }
              result[pos] = ch;
            }
          }
        } }
    }
    return new String(result);
  }
}
