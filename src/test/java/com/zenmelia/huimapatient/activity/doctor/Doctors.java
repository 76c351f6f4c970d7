package com.zenmelia.huimapatient.activity.doctor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.UserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Test set-up for the doctor screens: the seed doctors (stubs/server/data/doctors.json) and list rows. */
final class Doctors {

    /** 王建国, 浙大一院 内分泌科 (Zhejiang, Hangzhou) */
    static final String WANG = "5d0c00000000000000000001";
    /** 李秀英, 浙大一院; answers letters late (busy) */
    static final String LI = "5d0c00000000000000000002";
    /** 陈志明, 宁波市第一医院 (Zhejiang, Ningbo) */
    static final String CHEN = "5d0c00000000000000000003";

    private Doctors() {
    }

    /** What the app's start (SplashActivity) sets up: the image loader, the chat client... */
    static void appStarted() throws Exception {
        ZenmeLiaApplication.getInstance().initThirdparty();
    }

    /** Makes the doctor one of the patient's doctors, straight at the server. */
    static void add(UserModel patient, String doctorid) throws Exception {
        Server.call("hmylhospitalhttpservice", "addDoctor", "patientid", patient.getUserid(), "doctorid", doctorid);
    }

    /** The doctor as the server describes them to the patient. */
    static MyDoctorModel doctor(UserModel patient, String doctorid) throws Exception {
        Map<String, Object> doctor = Server.call("hmylpatientttpservice", "getDoctorInfo",
                "patientid", patient.getUserid(), "doctorid", doctorid);
        return new Gson().fromJson(new Gson().toJson(doctor), MyDoctorModel.class);
    }

    /** The patient's doctors' names, as the server lists them. */
    static List<String> myDoctors(UserModel patient) throws Exception {
        List<Map<String, Object>> list = Server.call("hmylpatientttpservice", "getMyDoctorList",
                "patientid", patient.getUserid());
        List<String> names = new ArrayList<>();
        for (Map<String, Object> doctor : list) {
            names.add((String) doctor.get("userrealname"));
        }
        return names;
    }

    /** The row the list's adapter makes for the position. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the row (through the list's item click, as a finger on it does). */
    static void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** The first view of the type under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
