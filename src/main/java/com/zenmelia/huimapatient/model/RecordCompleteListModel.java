/*
 * Wraps a list of RecordCompleteModel entries so the whole list can be serialized or passed as one
 * object. The getter hands out the same ArrayList this model holds, so changes made through it
 * affect this model.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordCompleteListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<RecordCompleteModel> list_record;

    public ArrayList<RecordCompleteModel> getList_record() {
        return list_record;
    }

    public void setList_record(ArrayList<RecordCompleteModel> list_record) {
        this.list_record = list_record;
    }

}
