/*
 * Reverses a character substitution in which each alphabet string gives a replacement for every
 * digit, letter and four punctuation marks. selectAlphabet fills two lookup maps in one pass:
 * plaintext to symbol and symbol to plaintext. decode then rewrites a string one character at a
 * time through the reverse map. The maps are static and shared by all calls.
 */
package jalnobex.ui;

import java.util.HashMap;

/* substitution cipher over a fixed set of alphabets */
public class AlphabetCipher {

    // in alphabets, letters, numbers, and punctuation to scramble
    // must be same length and contain same symbols
    private static final String[] alphabets = {
        ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789),'#"),
        ("9NO)P0QRSTUVW54XYZABCDE7FG1HIJKLM,n6opqr2stu'vwx3yzabcd8efgh#ijklm"),
        ("Pwi2A8O5xoY'rCNVgG,JvQWbzDkl16KTHaeZLsp)juE0t7dcqhXURynIm9#fM34BFS"),
        ("owBDeAO8pF2q50K6lhnbSvMdYHPTzGsJ#EgNRVy1aCLZUi'f4t,Xrx9kmj7)uQc3WI"),
        ("w'EAhi#yWZX9axNjkJn7o5PcTCGQ6mlSbztgpHF3vrKdIYMu)4Be0q8V,ORDUL2s1f"),
        ("x0)24P6lAmiZeoEc5dagQbLsrvpj1GUBSOutJqhkNVy78KM#IRwDnH,fzFWX9YT'C3"),
        ("tUpmSPYXaEkdBnHbwe59roGZ)JuV3qj7RM6O4FyIv2'ix8zf,0KWNDlhcT#1sQLCgA"),
        ("6#eEc1JtlzkqnZKX9Max05OogrNQmI3L)DjwuThs'iCP,db2BG4fSWpH7VUYAyFv8R"),
        ("9UET#0uz)GBbyjk2FiS,frcaxLX5AHv1PsC3'4VglWenZmqMD7htIQpOKodwJNRY68"),
        ("pTQbDnrS6ENO7,xZHVl#GCjmagRk9F1M)qJL4f'uWzs2KdIywUe8BPo50Acih3tYXv"),
        ("3OG59Ss,1qCk)tYnQA4c#iEXU2v0Jze6L'IymZxrjFKlbh8PaDHodRVWgwN7MBpufT"),
        ("Pc6RBTMoK,enhOQilsVajzEXGpgt#97FqfDHd0bU85YWSIN'r3yk)1wvCu2x4LJAmZ"),
        ("pRr#1bxEko7iAHfGd2lJc,jTasquUPKXtgzmwBILS8nYO69)e54QC3Zh0vMFyVWDN'"),
        ("yom23IFgjcQe9CTupVlUOJsEf6,'XWYrq7Kv#dh)SzRxNbL1AMnHDwZa84PiBGkt50"),
        ("etvUlHrhmbwPRTfYIu80gSxDC2Kpdsn#c3VozA,'O7qyLW45XjGBiJ)a91k6MFQZEN"),
        ("geKbkvYxU7dHVtXpBh'm6f8u4ANG,Zwc)a1O0C2lMQzqi#FJ3DESPo9RsnIrjWy5TL"),
        ("H7FaGIQ5YAcxsSTpq3yK2gb#zRe6lLPOuk)WNjVEmr'BUZiM09wtof,8JdD1XChn4v"),
        ("hSjkF2gJDmNEY',59ztobeV1wcuy7aRAIQWxPCBnZ6fp3qL0iGr8MKs)Uv#XO4TdlH"),
        ("dNPBxKmRT8Mo3H6pfGQ)5z7sYh2rJ9jwACb0I#'ntEXlcLDkqWVv14uFUygai,eOZS"),
        ("VrhiStIeX7PmLNsYF'1qWEwZRMBn5Tku2of)06GvDj#O,ACxUQgc9Kb3zlHdya4J8p"),
        ("fjoUtFMeQ4bSq#3a8pZv15gBswI2X6)hcznkRC0xNuJ7rYKlydOG'DLmAH9TWiP,EV"),
        ("kcaw4#9MEluUAP'2JmjhSLZ,z)rq0fCidVo7DTensO5GNpQYI8XtFx3gW6H1vBRKby"),
        ("HpY732EduoN4JaS9gfK6wtzykiRP,rl'ZmqbMIeV15UOTnDGBFvxjXs0h8Ac#)WCLQ"),
        ("AgxR7ZFVjvJ8YTsH1b'tNzrl,uPdo4EUykWOac6hBImMe5wL9#Xq2QKpDi)nCSf0G3"),
        ("'ur)j4FQKB6C1M2ab8,x5Tyo39fGm#icvDkdqRSIt0sHehEwPgNL7UAZWzXpYlJnOV"),
        (")0aLsK5I9xpjbBnycU'qivk4wXTrdCh7EFGlPuMm1,AJez6NWHO82YVDgSZR#o3tfQ"),
        ("FOKks92R8NGv7otdjDMxUlV0qb#n6HpL513YSrfTgEm'aJW,wZA)XChIuP4zcyeQBi")
    };

    /**
     * Keys and values are one-character strings. An entry in encodeMap always has its mirror entry
     * in decodeMap, because addMapping writes both together.
     */
    private static HashMap<String, String> encodeMap = null;
    private static HashMap<String, String> decodeMap = null;
    private static String currentAlphabet = null;

    @SuppressWarnings ("null")
    private static void selectAlphabet (int index) {
        // An index outside the alphabets array throws here, before any map is touched.
        currentAlphabet = alphabets [index];
        if (null == encodeMap) {
            encodeMap = new HashMap<String, String>();
            decodeMap = new HashMap<String, String>();
        }
        // Both maps are cleared and rebuilt only when encodeMap has fewer entries than the chosen
        // alphabet has characters.
        if (encodeMap.size() < currentAlphabet.length()) {
            int ctr = 0;
            encodeMap.clear();
            decodeMap.clear();
            // Plaintext characters take alphabet positions in a fixed order: 0-9, then A-Z, then
            // a-z, then '.', '_', '-' and space. That uses 66 positions, one for each symbol in
            // the alphabet. With alphabet 0, position 0 pairs '0' with 'a', so an encoded 'a'
            // decodes to '0'.
            for (char i = '0'; i <= '9'; ++i)
                addMapping (i, currentAlphabet.charAt (ctr++));
            for (char i = 'A'; i <= 'Z'; ++i)
                addMapping (i, currentAlphabet.charAt (ctr++));
            for (char i = 'a'; i <= 'z'; ++i)
                addMapping (i, currentAlphabet.charAt (ctr++));
            addMapping ('.', currentAlphabet.charAt (ctr++));
            addMapping ('_', currentAlphabet.charAt (ctr++));
            addMapping ('-', currentAlphabet.charAt (ctr++));
            addMapping (' ', currentAlphabet.charAt (ctr++));
        }
    }

    /**
     * If two plaintext characters were given the same symbol, the later put would overwrite the
     * reverse entry. That is why every alphabet must hold distinct symbols.
     */
    private static void addMapping (char i, char j) {
        encodeMap.put ("" + i, "" + j);
        decodeMap.put ("" + j, "" + i);
    }

    public static String decode (String enc, int alphabet) {
        // Null and empty input come back unchanged, and no alphabet is selected.
        if (null == enc || 0 == enc.length()) return enc;
        selectAlphabet (alphabet);
        String str = "";
        for (int i = 0; i < enc.length(); ++i) {
            // Characters with no reverse mapping, such as punctuation outside the alphabet, are
            // copied through as they are.
            if (null != decodeMap.get ("" + enc.charAt (i))) {
                str += decodeMap.get ("" + enc.charAt (i));
            }
            else str += enc.charAt (i);
        }
        return str;
    }

}
