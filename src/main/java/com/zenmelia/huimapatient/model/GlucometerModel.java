package com.zenmelia.huimapatient.model;

/**
 * 血糖仪（getClucometerList 的列表项）。字段与 SymptomModel 相同：
 * acskey, infodiff, infoname, infotype 和本地的 selected。
 */
public class GlucometerModel extends SymptomModel {

    private static final long serialVersionUID = 1L;
}
