package kr.soltadex.starter.util.rest.condition;

/**
 * Column permissions; the value is the 1-based position of the flag in the 10-character
 * rwrule, the code the position less one.
 */
public enum EColumnAuthority {
    search(1),
    create(2),
    /**
     * No constant has position 3, so the code "2" maps to nothing.
     */
    modify(4),
    createdate(5),
    itemdate(6);

    private final int value;

    EColumnAuthority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * "0" is search, "1" create, "3" modify, "4" createdate, "5" itemdate; null for any other.
     */
    public static EColumnAuthority getEColumnAuthority(String code) {
        for (EColumnAuthority e : values()) {
            // The code is compared as a decimal string, so " 0" or "00" matches no constant.
            if (String.valueOf(e.value - 1).equals(code)) {
                return e;
            }
        }
        return null;
    }
}
