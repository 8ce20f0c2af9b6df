package kr.soltadex.starter.util.rest.condition;

/**
 * Table permissions; the value is the sys_action.code that grants it.
 */
public enum ETableAuthority {
    /**
     * Each value equals its constant's name.
     */
    query("query"),
    create("create"),
    modify("modify"),
    delete("delete");

    private final String value;

    ETableAuthority(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
