package app.util2;

import app.cipher.CipherUtil;
import logging.Logger;
import app.model2.Defaults;
import org.apache.commons.lang3.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Utility methods for building and formatting codes.
 */
public final class CodeUtils {

    /**
     * Both count maps are static but filled only by the constructor, so they stay empty until a
     * CodeUtils instance has been created.
     */
    public static EnumMap<Channel, Integer> channelCounts = new EnumMap<>(Channel.class);

    public static EnumMap<Mode, Integer> modeCounts = new EnumMap<>(Mode.class);

    /**
     * Every construction writes the same entries again: sms 1, internet 2, P 1, F 2.
     */
    public CodeUtils() {
        channelCounts.put(Channel.sms, 1);
        channelCounts.put(Channel.internet, 2);
        modeCounts.put(Mode.P, 1);
        modeCounts.put(Mode.F, 2);
    }

	public enum Product {
		LMSUPC,
		IM
	}

	public enum Platform {
		HW,
		SW
	}		

	public enum Tier {
		A,
		W,
		I,
		U
	}	

	public enum Channel {
		sms, 
		internet
	}		

	public enum Mode {
		P, 
		F
	}		
	
	/**
	 * A list of the number of segments to parse the first order of segments
	 */	
	public static List<Integer> segmentsOne = Arrays.asList(1, 9, 3, 12, 3, 32); //total length = 60
	
	/**
	 * A list of the number of segments to parse the second order of segments
	 */	
	public static List<Integer> segmentsTwo = Arrays.asList(1, 6, 6, 8, 6, 9, 16, 8); //total length = 60
	
	/**
	 * A list of the number of segments to parse the third order of segments
	 */	
	public static List<Integer> segmentsThree = Arrays.asList(5, 16, 8, 1); //total length = 30
	
	/**
	 * A list of the number of segments to parse the fourth order of segments
	 */	
	public static List<Integer> segmentsFour = Arrays.asList(1, 6, 4, 8, 9, 2); //total length = 30
	
	/**
	 * A list of the number of segments to parse the fifth order of segments
	 */	
	public static List<Integer> segmentsFive = Arrays.asList(5, 1, 8, 16); //total length = 30
	
	/**
	 * A list of the number of segments to parse the sixth order of segments
	 */	
	public static List<Integer> segmentsSix = Arrays.asList(2, 9, 4, 8, 9, 1); //total length = 33
	
	/**
	 * This method will remove the dashes of the value and insert
	 * a dash after every group of characters
	 * @param data a value that need to be formated
	 * @param length the size of each group
	 * @return the value with dashes inserted
	 */	
	public static String insertDashes(String data, int length) {
		String aux = "";
		
		// Existing dashes are dropped first, so an already grouped value is regrouped rather than
		// given extra dashes. A null value throws NullPointerException here.
		data = data.replace("-", "");
		
		for(int i = 1; i <= data.length(); i++) {
			// A dash follows every full group except at the very end, so there is no trailing
			// dash. With length 3, "ABCDEFG" gives "ABC-DEF-G" and "ABCDEF" gives "ABC-DEF". A
			// length of zero throws ArithmeticException.
			aux = i%length == 0 && i != data.length() ? aux + data.charAt(i-1) + "-" : aux + data.charAt(i -1) + "";
		}

		return  aux;
	}
	
	/**
	 * This method will pass the value and the platform name to the cipher
	 * @param product the value to process
	 * @param mode the platform whose name is used
	 * @return the processed value
	 */	
	public static String sign(String product, Platform mode) {
	    // The second argument is the enum name, "HW" or "SW". A null platform throws
	    // NullPointerException.
	    return CipherUtil.decrypt(product, mode.toString());
	}
	
	
	/**
	 * This method will build a reversed, dash-separated code
	 * from the given values
	 * @param uniqueTransctionNumber the first part of the code
	 * @param productcode the product code, without the LMSUPC prefix
	 * @param softwareVersion the software version, without dots
	 * @param mode the mode part of the code
	 * @param tier the value appended to the default id
	 * @return the built code
	 */
	public static String buildSignature(String uniqueTransctionNumber, String productcode, String softwareVersion, String mode, String tier) {
		String uuId 		= Defaults.locale + tier;
		
		// pad the id on the left with zeros up to 32 characters
		uuId = uuId.length() != 32 ? String.format("%32s", uuId.replace("-", "")) : uuId.replace("-", "");
		// Every space becomes "0", including any spaces already inside the id. For a 4-character
		// id "ab12" this gives 28 zeros followed by "ab12", which is uppercased later.
		uuId = uuId.contains(" ") ? uuId.replaceAll(" ", "0") : uuId;
		softwareVersion = softwareVersion.replace(".", "");
		// Removes every occurrence of "LMSUPC", not only a leading one.
		productcode 	= productcode.replace(Product.LMSUPC.toString(), "");
		
		// Dashes are inserted before reversing, so the groups of 10 are counted from the start of
		// the unreversed text. A 23-character input "ABCDEFGHIJKLMNOPQRSTUVW" becomes
		// "ABCDEFGHIJ-KLMNOPQRST-UVW" and then "WVU-TSRQPONMLK-JIHGFEDCBA".
		return reverse2(insertDashes(uniqueTransctionNumber + productcode + softwareVersion +  mode + "RPP" + uuId.toUpperCase() , 10));
	}
	
	/**
	 * This method will build a reversed, dash-separated code
	 * from the given values
	 * @param code1 the last part of the code
	 * @param code2 the first part of the code
	 * @param code3 the second part of the code
	 * @return the built code
	 */	
	public static String buildSecondaryKey(String code1, String code2, String code3) {	    
	    // The fixed five-character prefix fills exactly the first group of 5, so after reversal it
	    // is the last group and reads "QRLBU".
	    return reverse2(insertDashes("UBLRQ" + code2 + code3 + code1, 5));
	}

	/**
	 * This method will return the characters at odd positions of the
	 * value without dashes, in upper case
	 * @param str the initial value
	 * @return the extracted characters
	 */
	public static String extractOddChars(String str) {
		String aux 		= "";

		str = str.replace("-", "");
		
		// Starting at index 1 and stepping by 2 takes the second, fourth and later even-position
		// characters. "A-BCDE" becomes "ABCDE" and yields "BD". Input shorter than two characters
		// gives an empty string.
		for(int i = 1; i < str.length(); i +=2) {
			aux += str.charAt(i);
		}
		return aux.toUpperCase();
	}
	
	/**
	 * This method will return the current GMT time in the given format
	 * @param format a value that refers to the format
	 * @return the formatted date, or the error message
	 */
	public static String formatCurrentTime(String format) {
		String date = "";
		
		try{
    		DateFormat dateFormat = new SimpleDateFormat(format);
    		// TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so the
    		// result is GMT either way.
    		dateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
    		date = dateFormat.format(new Date());
    	} catch(Exception e) {
    		// With an invalid pattern the returned text is the exception message, which callers
    		// cannot tell apart from a formatted date by type.
    		date = e.getMessage();
    	}	
		
		return date;
	}
	
	/**
	 * This method will remove the dashes of the value
	 * @param value the value that need to be formated
	 * @return the value without dashes
	 */	
	public static String removeDashes(String value) {
		return value.replace("-", "");
	}
	
	/**
	 * This method will return the reverse value
	 * @param s the initial value
	 * @return the reversive value
	 */	
	public static String reverse2(String s) {
	    return new StringBuffer(s).reverse().toString();
	}	
	
	/**
	 * This method will split the value into a list of segments
	 * @param str the value to split
	 * @param segments the lengths of the segments
	 * @return the segments list
	 */	
	public static ArrayList<String> splitBySegments(String str, List<Integer> segments) {
		String stringfied 		= str.contains("-") ? str.replaceAll("-", "") : str;
		StringBuilder builder 	= new StringBuilder(stringfied);
		int start 				= 0;
		ArrayList<String> blocks = new ArrayList<String>();
		
		// The lengths must add up to no more than the dash-free length, or substring throws
		// StringIndexOutOfBoundsException. Characters past the total are dropped. With
		// segmentsThree (5, 16, 8, 1), a 30-character value splits into blocks of 5, 16, 8 and 1.
		for(int i = 0; i < segments.size(); i++) {
			blocks.add(builder.substring(start, start + segments.get(i)));
			start += segments.get(i);
		}

		return blocks;
	}
	
	/**
	 * This method will cut or pad the value to the default buffer size
	 * @param product a value that need to be complete
	 * @return the value with the buffer size
	 */	
	public static String normalizeLength(String product) {
	    String data      = product.replaceAll("-", "");

	    try {
			// The comparisons use the length of the value as given, dashes included. If a call
			// here throws, the error is logged and the dash-free copy is returned.
			if(product.length() > Defaults.bufferSize) {
	            data = StringUtils.right(product, Defaults.bufferSize);
			} else if(product.length() < Defaults.bufferSize)  {
                data = StringUtils.leftPad(product, Defaults.bufferSize, "0");
			}
		} catch(Exception e) {
			Logger.error("Error", e);
		}

		return data;	
	}

    /**
     * This method will cut or pad the value to the default maximum of entries
     * @param product a value that need to be complete
     * @return the value with the maximum length
     */
    public static String normalizeAltLength(String product) {
        String data      = product.replaceAll("-", "");

        try {
            // Same rules as normalizeLength, with Defaults.maxEntries as the target length.
            if(product.length() > Defaults.maxEntries) {
            	data = StringUtils.right(product, Defaults.maxEntries);
            } else if(product.length() < Defaults.maxEntries)  {
                data = StringUtils.leftPad(product, Defaults.maxEntries, "0");
            }
        } catch(Exception e) {
            Logger.error("Error", e);
        }

        return data;
    }
}
