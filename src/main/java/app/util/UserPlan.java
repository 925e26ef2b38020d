package app.util;

/**
 * Enum to check which plan user is accessing
 */
public enum  UserPlan {
    /**
     * The toString codes are 2, 3 and 0, which do not follow declaration order.
     */
    PRIMIUM{
        public String toString(){
            return "2";
        }
    },
    PRIMIUMPLUS{
        public String toString(){
            return "3";
        }
    },
    MTCLASSROOM{
        public String toString(){
            return "0";
        }
    },

}
