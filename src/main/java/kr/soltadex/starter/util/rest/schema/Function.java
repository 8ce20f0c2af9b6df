/*
 * Contract for a configured function: its identity, its columns and primary key, the real function
 * it maps onto, and paired flag and class-name getters for each hook kind. Implementations receive
 * their row through setFunction before any getter is used.
 */
package kr.soltadex.starter.util.rest.schema;

import java.util.List;

import kr.soltadex.starter.util.rest.condition.EColumnAuthority;

public interface Function {
    void initData();

    void setFunction(T_SYS_FUNCTION t);

    long getId();

    String getDBName();

    String getShowName();

    Column getColumnByDBName(String columnDBName);

    List<Column> getUserColumns(long userId, EColumnAuthority ca);

    Column getPK();

    String getRealFunctionName();

    Function getRealFunction();

    boolean getIsBc();

    String getDataBCClassName();

    boolean getIsAc();

    String getDataACClassName();

    boolean getIsBm();

    String getDataBMClassName();

    boolean getIsAm();

    String getDataAMClassName();

    boolean getIsBd();

    String getDataBDClassName();

    boolean getIsSubmit();

    String getDataSubmitClassName();

    boolean getIsUnSubmit();

    String getUnSubmitClassName();

    List<Column> getByDBNames(String pks);

    String getDataFrom();
}
