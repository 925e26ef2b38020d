package app.util;

/**
 * toString returns a numeric code from 1 to 8 in declaration order, not the constant name. valueOf
 * still expects the name.
 */
public enum DateFilter {
    ALL {
        public String toString() {
            return "1";
        }
    },
    /**
     * Look for tests attempted
     */
    ATTEMPTED {
        public String toString() {
            return "2";
        }
    }
    ,
    /**
     * Look for tests unattempted
     */
    UNATTEMPTED {
        public String toString() {
            return "3";
        }
    },
    /**
     * Look for tests with objective questions
     */
    OBJECTIVE {
        public String toString() {
            return "4";
        }
    }
    ,
    /**
     * Look for tests with subjective questions
     */
    SUBJECTIVE {
        public String toString() {
            return "5";
        }
    },
    LASTWEEK {
        public String toString() {
            return "6";
        }
    }
    ,
    LASTMONTH {
        public String toString() {
            return "7";
        }
    }
    ,
    CUSTOM {
        public String toString() {
            return "8";
        }
    }
}
