package ctrip.business.staticdata;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ctrip.base.component.CtripBaseApplication;

/**
 * Stand-in for the static-data service, replaced by its data: the current version of each static
 * data type in static_data_service.json beside this class, or in a file of that name in the app's
 * files folder, which then takes its place.
 */
public class StaticDataVersionService {

    /**
     * Data type to its current version on the service.
     */
    public static Map<Integer, Integer> requestVersions() throws Exception {
        File file = new File(CtripBaseApplication.getInstance().getFilesDir(), "static_data_service.json");
        InputStream in = file.exists() ? new FileInputStream(file) : StaticDataVersionService.class.getResourceAsStream("static_data_service.json");
        JSONObject versions;
        try {
            versions = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        Map<Integer, Integer> result = new HashMap<>();
        for (Iterator<String> types = versions.keys(); types.hasNext(); ) {
            String type = types.next();
            result.put(Integer.valueOf(type), versions.getInt(type));
        }
        return result;
    }
}
