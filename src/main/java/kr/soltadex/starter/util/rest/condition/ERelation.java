package kr.soltadex.starter.util.rest.condition;

/**
 * Comparison of a column with a value; the code is the SQL operator, range the "[a TO b]" form.
 */
public enum ERelation {
    range("range"),
    eq("="),
    ne("<>"),
    gt(">"),
    ge(">="),
    lt("<"),
    le("<="),
    /**
     * The spaces belong to the code because the builder writes it between column and "?" with no
     * padding.
     */
    like(" like ");

    private final String code;

    ERelation(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * The relation whose code is given, null when none.
     */
    public static ERelation getERelation(String code) {
        for (ERelation r : values()) {
            // Both sides are trimmed and case is ignored, so "LIKE" finds like; a null code
            // matches nothing.
            if (r.code.trim().equalsIgnoreCase(code == null ? null : code.trim())) {
                return r;
            }
        }
        return null;
    }
}
