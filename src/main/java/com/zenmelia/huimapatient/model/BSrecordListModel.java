/*
 * Wraps the queue of blood sugar records waiting for upload so the whole list can be serialized
 * and stored as one object.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 待上传的血糖记录（缓存在 SPUtil "key_bs_recordlist"）
 */
public class BSrecordListModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set, so a caller must create the list before adding records to it.
     */
    private ArrayList<BSrecordModel> list_record;

    public ArrayList<BSrecordModel> getList_record() {
        return list_record;
    }

    public void setList_record(ArrayList<BSrecordModel> list_record) {
        this.list_record = list_record;
    }
}
