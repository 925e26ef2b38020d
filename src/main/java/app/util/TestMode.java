/*
 * Lists three test modes, and toString gives each mode a text label that differs from its constant
 * name.
 */
package app.util;

public enum TestMode {
    DYNAMICTEST{
        public String toString(){
            return "DynamicTest";
        }
    },
    TESTOMANIA {
        public String toString(){
            return "Testtomania";
        }
    },
    NORMAL{
        public String toString(){
            return "Normal";
        }
    }
}
