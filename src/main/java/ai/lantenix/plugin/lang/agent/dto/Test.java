/*
 * Evaluates three String.matches calls against character-class patterns, holding each boolean
 * result in a local variable.
 */
package ai.lantenix.plugin.lang.agent.dto;

public class Test {
    public Test() {
    }

    public static void main(String[] args) {
        Boolean closingCharsMatch = "}\");".matches("[]}); \n\r\t'\"]*");
        Boolean amMatch = "amma".matches("[am]*");
        Boolean amztMatch = "ammazt".matches("[am]*");
    }
}
