package kr.soltadex.starter.util.rest.condition;

/**
 * How a condition joins the one before it; the code is the SQL word.
 */
public enum ELogic {
    /**
     * The code goes between two conditions with one space on each side.
     */
    and("and"),
    or("or");

    private final String code;

    ELogic(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
