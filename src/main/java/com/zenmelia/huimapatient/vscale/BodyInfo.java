package com.zenmelia.huimapatient.vscale;

import java.io.Serializable;

/**
 * 体脂测量结果（bodyfat 接口的返回，也是 addUserbodyfat 上传的数据）
 */
public class BodyInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mfat;// 体脂率
    public String mwater;// 水分
    public String mbone;// 骨量
    public String mmuscle;// 肌肉
    public String mvisceralfat;// 内脏脂肪
    public String mcalorie;// 热量
    public String mbmi;// BMI
    public String mweight;// 体重
}
