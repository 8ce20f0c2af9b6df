/*
 * Describes one configured column: its id, its names, its owning and foreign function, its key and
 * nullable flags, its valuation type and its default value.
 */
package kr.soltadex.starter.util.rest.schema;

import kr.soltadex.starter.util.rest.condition.EVoluationType;

public interface Column {
    void setFunction(Function t);

    void setColumn(T_SYS_COLUMN c);

    long getId();

    String getDb_name();

    String getShow_name();

    Function getForeign_table();

    boolean isPk();

    EVoluationType getVoluationType();

    boolean isNullable();

    String getDefaultValue();
}
