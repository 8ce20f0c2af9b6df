package kr.soltadex.starter.util.rest.condition;

/**
 * How a column gets its value (sys_column.voluation_type): pk and ignore are never written,
 * creater/operater take the user id, createdatetime/operatedatetime now(), no is never modified.
 */
public enum EVoluationType {
    pk,
    ignore,
    creater,
    operater,
    createdatetime,
    operatedatetime,
    /**
     * Only updates treat no specially; an insert writes such a column like any other.
     */
    no;

    /**
     * The type named by the code, in any case; null for any other value.
     */
    public static EVoluationType getEVoluationType(String code) {
        for (EVoluationType t : values()) {
            // equalsIgnoreCase returns false for null, so a null code gives null.
            if (t.name().equalsIgnoreCase(code)) {
                return t;
            }
        }
        return null;
    }
}
