/*
 * Lists six question kinds. Each toString returns a fixed code, QTY001 through QTY006 in
 * declaration order, while name() still gives the constant's name, so any comparison against
 * toString must use the code.
 */
package app.util;

/**
 * Question types available
 */

public enum QuestionType {
    SINGLECHOICE{
        public String toString(){
            return "QTY001";
        }
    },
    MULTICHOICE{
        public String toString(){
            return "QTY002";
        }
    },
    MATCHCOLUMN{
        public String toString(){
            return "QTY003";
        }
    },
    BOOLEANCHOICE{
        public String toString(){
            return "QTY004";
        }
    },
    FIB{
        public String toString(){
            return "QTY005";
        }
    },
    ORDER{
        public String toString(){
            return "QTY006";
        }
    }

}
