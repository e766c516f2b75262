/*
 * Escapes the five XML special characters in a string while leaving already escaped entities
 * intact. apply walks the text once, replacing each special character in place and skipping past
 * what it wrote.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

class EscapedWriteTo
   {
      /**
       * The five characters XML reserves, and the entity that replaces each.
       */
      private class SpecialXMLChars
         {
            public static final char   lt = '<';
            public static final char   gt = '>';
            public static final char   amp = '&';
            public static final char   apos = '\'';
            public static final char   quot = '\"';

            public static final String lt_esc = "&lt;";
            public static final String gt_esc = "&gt;";
            public static final String amp_esc = "&amp;";
            public static final String apos_esc = "&apos;";
            public static final String quot_esc = "&quot;";
         }
      
        /**
         * Returns a new buffer and leaves the input string unchanged. A null text throws a
         * NullPointerException from the StringBuffer constructor, and an empty one gives an empty
         * buffer.
         */
        public static StringBuffer
        apply(String text)
        {
            // The buffer is edited in place, so the index moves past each inserted entity. For
            // example "a<b" becomes "a&lt;b", and i jumps from 1 to 5.
            StringBuffer escapedString = new StringBuffer(text);
            // The length is read again on each pass because every replacement makes the buffer
            // longer.
            for(int i=0; i<escapedString.length();) {
                char c = escapedString.charAt(i);
                switch(c) {
                
                    case SpecialXMLChars.lt : {                             
                        escapedString.replace(i,i+1,SpecialXMLChars.lt_esc); 
                        i += SpecialXMLChars.lt_esc.length();
                        break;
                    }
                    case SpecialXMLChars.gt : {
                        escapedString.replace(i,i+1,SpecialXMLChars.gt_esc); 
                        i += SpecialXMLChars.gt_esc.length();
                        break;
                    }
                    case SpecialXMLChars.quot : {
                        escapedString.replace(i,i+1,SpecialXMLChars.quot_esc);
                        i += SpecialXMLChars.quot_esc.length();
                        break;
                    }
                    case SpecialXMLChars.apos : {
                        escapedString.replace(i,i+1,SpecialXMLChars.apos_esc);
                        i += SpecialXMLChars.apos_esc.length();
                        break;
                    }
                    // An '&' that already begins one of the five known entities is left as it is,
                    // so text that is already escaped is not escaped a second time. For example
                    // "&amp;" stays "&amp;", but "&x" becomes "&amp;x".
                    case SpecialXMLChars.amp : {
                        // Because we're escaping '&' it is important to ensure
                        // that the substitution string '&xyz;' is not converted.
                        String next = escapedString.substring(i);
                        // Only these five entity names are recognised; any other reference, such
                        // as a numeric one, gets its '&' escaped, so "&#60;" becomes "&amp;#60;".
                        if (next.startsWith(SpecialXMLChars.amp_esc))
                            i += SpecialXMLChars.amp_esc.length();
                        else if (next.startsWith(SpecialXMLChars.apos_esc))
                            i += SpecialXMLChars.apos_esc.length();
                        else if (next.startsWith(SpecialXMLChars.gt_esc))
                            i += SpecialXMLChars.gt_esc.length();
                        else if (next.startsWith(SpecialXMLChars.lt_esc))
                            i += SpecialXMLChars.lt_esc.length();
                        else if (next.startsWith(SpecialXMLChars.quot_esc))
                            i += SpecialXMLChars.quot_esc.length();
                        else {
                            escapedString.replace(i,i+1,SpecialXMLChars.amp_esc);
                            i += SpecialXMLChars.amp_esc.length();
                        }
                        break;
                    }
                    default : {
                        // Ordinary characters are kept, and the index moves on by one.
                        i++;
                        break;
                    }
                }
            }
            return escapedString;            
        }
        
    /**
     * Returns the index of the first special character in the range from start_pos up to but not
     * including end_pos, or -1 if there is none; end_pos must not exceed the array length.
     */
    private static int
    findNextSpecialXMLChar(char[] str_array, int start_pos, int end_pos)
        {
        int     pos;
        boolean is_found = false;
        
        for (pos = start_pos; ((pos < end_pos) && !is_found);pos++) {
            if ((str_array[pos] == SpecialXMLChars.lt) ||
                (str_array[pos] == SpecialXMLChars.gt) ||
                (str_array[pos] == SpecialXMLChars.amp) ||
                (str_array[pos] == SpecialXMLChars.apos) ||
                (str_array[pos] == SpecialXMLChars.quot)) {
                is_found = true;
                }
            }
        if (!is_found){
            pos = -1;
        }else {
            // The for loop increments pos once more after the match, so it is stepped back. For
            // example, in "a<b" with the range 0 to 3, the match is at 1, pos leaves the loop as
            // 2, and 1 is returned.
            pos--;
        }        
        return pos;
        }
      
   }
