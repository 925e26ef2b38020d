package app.net;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Objects;

public class TextTokenizer implements Enumeration {

    protected String input;
    protected int length;
    protected String delimiters;
    protected String moreDelimiters;

    //state information
    /**
     * position of the next character following the current token
     */
    protected int position;

    /**
     * whether or not we've hit a delimiter at 'position'
     */
    protected boolean atDelimiter;

    /**
     * flag indicating whether or not delimeters should be returned
     */
    protected boolean returnDelimiters;

    /**
     * earliest position we can return a delimiter from
     */
    protected int minPosition;

    /**
     * largest character value that is a delimiter
     */
    protected char maxDelimiterChar;


    /**
     * Creates a tokenizer.
     *
     * @param input the string to be tokenized
     * @param delimiters the delimiter set
     */
    public TextTokenizer(String input, String delimiters) {
        this(input, delimiters, null);
    }


    /**
     * Creates a tokenizer.
     *
     * @param input the string to be tokenized
     * @param delimiters the delimiter set
     * @param moreDelimiters the extended delimiter set
     */
    public TextTokenizer(String input, String delimiters, String moreDelimiters) {
        this(input, delimiters, moreDelimiters, false);
    }


    /**
     * Creates a tokenizer.
     *
     * @param input the string to be tokenized
     * @param delimiters the delimiter set
     * @param moreDelimiters the extended delimiter set
     * @param returnDelimiters true if delimiters should be returned
     */
    public TextTokenizer(String input, String delimiters, String moreDelimiters,
                         boolean returnDelimiters) {
        setDelimiters(delimiters, moreDelimiters);
        setInput(input);
        setReturnDelimiters(returnDelimiters);
    }


    /**
     * Advance one token (or delimiter in the case of returnDelimiters)
     * forward 'position' and 'atDelimiter'
     *
     * @return true if we successfully moved to a new token/delimiter
     */
    private boolean advance() {
        if (returnDelimiters &&
                !atDelimiter &&
                ((minPosition == position) ||
                        ((position == -1) && (length == minPosition)))) {
            if (length == minPosition) {
                atDelimiter = true;
                return true;
            }

            //get a char to work with
            char c = input.charAt(position);

            if ((c <= maxDelimiterChar) &&
                    (delimiters != null) &&
                    (delimiters.indexOf(c) != -1)) {
                atDelimiter = true;
                return true;
            }

            if ((moreDelimiters != null) &&
                    (moreDelimiters.indexOf(c) != -1)) {
                atDelimiter = true;
                return true;
            }
        }

        int nextPosition;

        if (position != -1) {
            //get a char to work with
            char c = input.charAt(position);

            //what we do now depends on whether we've hit a token or a
            //delimiter before
            if (returnDelimiters &&
                    !atDelimiter &&
                    (position > minPosition)) {

                //need to check the character at position - 1
                // to know whether to return a delimiter
                char prevChar = input.charAt(position - 1);

                if ((c <= maxDelimiterChar) &&
                        (prevChar <= maxDelimiterChar)) {
                    if ((((delimiters != null) &&
                            (delimiters.indexOf(c) != -1)) ||
                            ((moreDelimiters != null) &&
                                    (moreDelimiters.indexOf(c) != -1))) &&
                            (((delimiters != null) &&
                                    (delimiters.indexOf(prevChar) != -1)) ||
                            ((moreDelimiters != null) &&
                                    (moreDelimiters.indexOf(prevChar) != -1)))) {
                        atDelimiter = true;
                        return true;
                    }
                }
            }

            if (position < length - 1) {
                nextPosition = findDelimiter(position + 1);
            } else {
                nextPosition = -1;
            }

            if ((c <= maxDelimiterChar) &&
                    (((delimiters != null) && (delimiters.indexOf(c) != -1)) ||
                            ((moreDelimiters != null) && (moreDelimiters.indexOf(c) != -1)))) {
                if ((moreDelimiters != null) && (moreDelimiters.indexOf(c) != -1)) {
                    atDelimiter = false;
                    position = (position < (length - 1)) ? position + 1 : -1;
                } else {
                    atDelimiter = false;
                    position = (position < (length - 1)) ? position + 1 : -1;
                    return false;
                }
            } else {
                position = nextPosition;
                atDelimiter = false;
            }
            return true;
        } else if (returnDelimiters && !atDelimiter && (length > 0)) {
            char c = input.charAt(length - 1);

            if ((c <= maxDelimiterChar) &&
                    (((delimiters != null) && (delimiters.indexOf(c) != -1)) ||
                            ((moreDelimiters != null) && (moreDelimiters.indexOf(c) != -1)))) {
                atDelimiter = true;
                return true;
            }
        }

        return false;
    }

    private int findDelimiter(int pos) {
        char c;
        while (true) {
            c = input.charAt(pos);
            if (c <= maxDelimiterChar) {
                if ((delimiters != null) && (delimiters.indexOf(c) != -1)) {
                    return pos;
                }

                if ((moreDelimiters != null) && (moreDelimiters.indexOf(c) != -1)) {
                    return pos;
                }
            }

            if (pos == length - 1) {
                return -1;
            }
            pos++;
        }
    }

    private void setDelimiters(String delimiters, String moreDelimiters) {
        this.delimiters = delimiters;
        this.moreDelimiters = moreDelimiters;

        minPosition = (position == -1) ? length : position;

        maxDelimiterChar = 0;
        for (int i = 0; (delimiters != null) && (i < delimiters.length()); i++) {
            if (maxDelimiterChar < delimiters.charAt(i)) {
                maxDelimiterChar = delimiters.charAt(i);
            }
        }

        for (int i = 0; (moreDelimiters != null) && (i < moreDelimiters.length()); i++) {
            if (maxDelimiterChar < moreDelimiters.charAt(i)) {
                maxDelimiterChar = moreDelimiters.charAt(i);
            }
        }
        cachedCount = -1;
    }

    // caches the count of remaining tokens (used by countTokens and
    // hasMoreTokens), -1 is an invalid count, and is used as a sentinel
    protected int cachedCount = -1;


    /**
     * Returns the number of tokens remaining
     *
     * @return the number of tokens remaining
     */
    public int countTokens() {
        if (cachedCount >= 0) {
            return cachedCount;
        }


        int count = 0;
        int savedPosition = position;
        boolean savedAtDelimiter = atDelimiter;
        boolean adv = advance();
        // state before the latest advance; no change means the end was reached
        int pos = savedPosition;
        boolean atDelim = savedAtDelimiter;
        do {
            int current = position;
            if ((current == pos) && (atDelimiter == atDelim)) {
                break;
            }

            if (adv) {
                count++;
            }
            atDelim = atDelimiter;
            adv = advance();
            pos = current;
        } while (true);


        position = savedPosition;
        atDelimiter = savedAtDelimiter;
        cachedCount = count;

        return count;
    }

    /**
     * Returns true if there are more tokens remaining, false otherwise
     *
     * @return true if there are more tokens remaining, false otherwise
     */
    public boolean hasMoreTokens() {
        boolean hasMore = false;

        if (cachedCount == 0) {
            hasMore = false;
        } else if (cachedCount > 0) {
            hasMore = true;
        } else {
            int savedPosition = position;
            boolean savedAtDelimiter = atDelimiter;
            boolean adv = advance();
            // state before the latest advance; no change means the end was reached
            int pos = savedPosition;
            boolean atDelim = savedAtDelimiter;
            do {
                int current = position;
                if ((current == pos) && (atDelimiter == atDelim)) {
                    break;
                }

                if (adv) {
                    hasMore = true;
                    break;
                }
                atDelim = atDelimiter;
                adv = advance();
                pos = current;
            } while (true);
            position = savedPosition;
            atDelimiter = savedAtDelimiter;
        }

        return hasMore;

    }


    /**
     * Returns the next token as a string, concatenation of consecutive delimiters
     * (which are not tokens) are returned as empty strings if returnDelimiters
     * == true, otherwise skipped.
     *
     * @return the next token as a string
     * @throws NoSuchElementException if there are no tokens remaining
     */
    public String nextToken() {
        String next = null;
        int savedPosition = position;
        boolean savedAtDelim = atDelimiter;
        boolean adv = advance();
        boolean success = false;
        do {
            int current = position;
            if ((current == savedPosition) && (atDelimiter == savedAtDelim)) {
                break;
            }

            if (adv) {
                cachedCount--;
                next = atDelimiter ? "" : input.substring(savedPosition, (current == -1) ? length : current);

                success = true;
                break;
            }

            savedAtDelim = atDelimiter;
            adv = advance();
            savedPosition = current;
        } while (true);


        if (success) {
            return next;
        }

        throw new NoSuchElementException();

    }

    /**
     * Sets whether delimiters are returned as tokens.
     *
     * @param v whether or not to return delimiters
     */
    public void setReturnDelimiters(boolean v) {
        cachedCount = -1;
        this.returnDelimiters = v;
    }

    /**
     * Resets the tokenizer so that it can be re-used on another string.
     *
     * @param input the string to be tokenized
     */
    public void setInput(String input) {
        Objects.requireNonNull(input);

        this.input = input;
        length = input.length();
        atDelimiter = false;
        position = (length > 0) ? 0 : -1;
        minPosition = 0;

        cachedCount = -1;
    }

    @Override
    public boolean hasMoreElements() {
        return hasMoreTokens();
    }

    /**
     * Returns the remaining tokens in String array
     *
     * @return String Array
     */
    public String[] getAllTokens() {
        String[] tokens = new String[countTokens()];
        int i = 0;
        while (hasMoreTokens()) {
            tokens[i] = nextToken();
            i++;
        }

        return tokens;
    }

    @Override
    public Object nextElement() {
        return nextToken();
    }

}
