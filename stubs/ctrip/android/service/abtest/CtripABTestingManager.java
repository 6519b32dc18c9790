package ctrip.android.service.abtest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.LogUtil;

/**
 * Stand-in for the platform's A/B testing client. getInstance() answers the installed manager,
 * held in the field abTestingManager. The A/B server is replaced by its data: the experiments in
 * abtest_server.json beside this class, or in a file of that name in the app's files folder,
 * which then takes its place.
 */
public class CtripABTestingManager {
    private static CtripABTestingManager abTestingManager = new CtripABTestingManager();

    private ArrayList<CtripABTestResultModel> abtestResultList;

    public static CtripABTestingManager getInstance() {
        return abTestingManager;
    }

    public ArrayList<CtripABTestResultModel> getAbtestResultList() {
        return abtestResultList;
    }

    public void setAbtestResultList(ArrayList<CtripABTestResultModel> abtestResultList) {
        this.abtestResultList = abtestResultList;
    }

    public CtripABTestResultModel getABTestResultModelByExpCode(String expCode, Map<String, Object> params) {
        if (abtestResultList != null) {
            for (CtripABTestResultModel model : abtestResultList) {
                if (model.expCode.equals(expCode)) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Asks the A/B server for this user's experiments and keeps them as the result list.
     */
    public void sendGetABTestModels() {
        try {
            File file = new File(CtripBaseApplication.getInstance().getFilesDir(), "abtest_server.json");
            InputStream in = file.exists() ? new FileInputStream(file) : CtripABTestingManager.class.getResourceAsStream("abtest_server.json");
            JSONArray experiments;
            try {
                experiments = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } finally {
                in.close();
            }
            ArrayList<CtripABTestResultModel> results = new ArrayList<>();
            for (int i = 0; i < experiments.length(); i++) {
                JSONObject experiment = experiments.getJSONObject(i);
                CtripABTestResultModel model = new CtripABTestResultModel();
                model.expCode = experiment.getString("expCode");
                model.expVersion = experiment.getString("expVersion");
                model.expDefaultVersion = experiment.optString("expDefaultVersion", "A");
                model.state = true;
                results.add(model);
            }
            abtestResultList = results;
        } catch (Exception e) {
            LogUtil.v("CtripABTestingManager", "A/B server unreachable: " + e);
        }
    }

    public static class CtripABTestResultModel {
        public String expCode;
        public String expVersion;
        public String expDefaultVersion;
        public boolean state;
    }
}
