/*
 * Pairs each static data type listed in the flight database's version table with the version the
 * static-data service last reported, and grades each pair as Unknown, Normal or NeedUpdate. The
 * service versions live in the singleton's map. requestStaticDataService fills that map and then
 * messages the caller's handler, and a later queryCurrentVersion reads it. Until the service has
 * been asked, every type reads Unknown. The class can also drop the flight database or copy its
 * file to external storage.
 */
package ctrip.android.flight.util;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.orm.DbManage;
import ctrip.business.staticdata.StaticDataVersionService;

/**
 * Compares the local version of each static data type in the flight database with the version
 * the static-data service last answered.
 */
public class FlightIncrementInspector {
    private static final FlightIncrementInspector instance = new FlightIncrementInspector();

    /**
     * Data type to service version, empty until the service is asked.
     */
    private final Map<Integer, Integer> serviceVersions = new HashMap<>();

    public static FlightIncrementInspector getInstance() {
        return instance;
    }

    public enum IncrementState {
        Unknown("未知", "还未向服务查询版本,请刷新"),
        Normal("正常", "本地数据与服务版本一致"),
        NeedUpdate("需要更新", "本地数据落后于服务版本");

        private final String content;
        private final String desc;

        IncrementState(String content, String desc) {
            this.content = content;
            this.desc = desc;
        }

        public String getContent() {
            return content;
        }

        public String getDesc() {
            return desc;
        }
    }

    public static class IncrementVersionModel {
        public int type;
        public String title;
        public int localVersion;
        /**
         * 0 while the service has not been asked.
         */
        public int serviceVersion;

        public String getTitle() {
            // For example, title "X" with type 1 gives "X(1)".
            return title + "(" + type + ")";
        }

        public String getStateBrief() {
            return analyseState().getContent();
        }

        public IncrementState analyseState() {
            // A service version of 0 means the type was never reported, so the state is Unknown
            // whatever the local version is.
            if (serviceVersion == 0) {
                return IncrementState.Unknown;
            }
            // Only a strictly lower local version needs an update: local 12 against a service
            // version of 12 or 11 is Normal, and against 13 it is NeedUpdate.
            return localVersion < serviceVersion ? IncrementState.NeedUpdate : IncrementState.Normal;
        }
    }

    public ArrayList<IncrementVersionModel> queryCurrentVersion() {
        ArrayList<IncrementVersionModel> versions = new ArrayList<>();
        // Integer.parseInt on data_type or version throws on a null or non-numeric column, which
        // fails the whole listing.
        for (Map<String, String> row : DbManage.getInstance(DbManage.DBType.DB_Flight).selectBySqlAndMap("queryStaticDataVersion", new HashMap<String, Object>())) {
            IncrementVersionModel model = new IncrementVersionModel();
            model.type = Integer.parseInt(row.get("data_type"));
            model.title = row.get("title");
            model.localVersion = Integer.parseInt(row.get("version"));
            Integer serviceVersion = serviceVersions.get(model.type);
            // Types the service has not reported get 0, which analyseState reads as Unknown.
            model.serviceVersion = serviceVersion == null ? 0 : serviceVersion;
            versions.add(model);
        }
        return versions;
    }

    /**
     * Asks the static-data service for each type's current version, then messages the handler.
     */
    public void requestStaticDataService(Activity activity, Handler handler) {
        try {
            // putAll merges, so a type missing from a new answer keeps the version it had before.
            serviceVersions.putAll(StaticDataVersionService.requestVersions());
        } catch (Exception e) {
            // On any failure the earlier versions stay and only a toast is shown.
            CommonUtil.showToast("服务版本查询失败");
        }
        // The handler gets message 0 whether the request succeeded or not, so the caller can
        // refresh its list in both cases.
        handler.sendEmptyMessage(0);
    }

    /**
     * Drops the flight database; its next use builds it again from the shipped data.
     */
    public void resetFlightDB() {
        CtripBaseApplication.getInstance().deleteDatabase(DbManage.DBType.DB_Flight.fileName);
    }

    public void copyIncrementDB2SDCard() {
        String fileName = DbManage.DBType.DB_Flight.fileName;
        File target = new File(Environment.getExternalStorageDirectory(), "ctrip" + File.separator + fileName);
        try {
            // The result of mkdirs is not checked; if the folder cannot be made, the copy below
            // throws and the failure toast is shown.
            target.getParentFile().mkdirs();
            // REPLACE_EXISTING overwrites an earlier export; without it, a second copy would throw
            // FileAlreadyExistsException.
            Files.copy(CtripBaseApplication.getInstance().getDatabasePath(fileName).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            CommonUtil.showToast("已复制到" + target.getPath());
        } catch (Exception e) {
            CommonUtil.showToast("复制失败");
        }
    }

    public String getGuideWithTypeWhenError(int type) {
        return "数据类型" + type + "的本地版本落后于服务版本:请下载该类型的增量数据包,或点击重置DB恢复内置数据";
    }
}
