/*
 * Control screen for a dev tool that shows a floating panel for RN-to-native calls. It turns a
 * JSON array of items, each with businessCode and businessParam, into NativeCallItem objects and
 * hands them to the RNCallNativeDevToolFloat singleton. The JSON is typed in or loaded from a file
 * on external storage. generateNativeCalls calls parseNativeCalls, which reports problems through
 * the errorMessage field rather than its return value. The list is passed on only when every item
 * is valid.
 */
package ctrip.android.flight.debug.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.debug.R;
import ctrip.android.flight.debug.component.NativeCallItem;
import ctrip.android.flight.debug.component.RNCallNativeDevToolFloat;
import ctrip.android.flight.util.FlightCommUtil;
import ctrip.android.flight.view.common.fragment.FlightBaseFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RNCallNativeDevToolFragment extends FlightBaseFragment {

	public static final String TAG = "RNCallNativeDevToolFragment";

	private TextView statusText;
	private CheckBox devToolCheckBox;
	private LinearLayout devToolPanel;
	private EditText jsonInput;
	private Button generateButton;
	private TextView resultText;
	private Button loadFileButton; //加载sd卡json文件的按钮
	/**
	 * Set by parseNativeCalls and read right after it by generateNativeCalls; an empty value means
	 * every item parsed.
	 */
	private String errorMessage;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.flight_debug_json_fragment, null);
		bindViews(view);
		return view;
	}

	private void bindViews(View view) {
		statusText = (TextView) view.findViewById(R.id.dev_tool_status_text);
		devToolCheckBox = (CheckBox) view.findViewById(R.id.dev_tool_checkbox);
		devToolPanel = (LinearLayout) view.findViewById(R.id.dev_tool_content_panel);
		jsonInput = (EditText) view.findViewById(R.id.content_input);
		generateButton = (Button) view.findViewById(R.id.generate_interface_button);
		resultText = (TextView) view.findViewById(R.id.display_text);
		loadFileButton = (Button) view.findViewById(R.id.load_file_button);

		//显示当前开关状态
		if (RNCallNativeDevToolFloat.getInstance(getActivity()).isDevToolViewShouldShow()) {
			// The panel and status text mirror the singleton's flag. INVISIBLE hides the panel but
			// keeps its layout space.
			devToolPanel.setVisibility(View.VISIBLE);
			statusText.setText("开启");
		} else {
			devToolPanel.setVisibility(View.INVISIBLE);
			statusText.setText("关闭");
		}
		// Set before the listener is attached, so seeding does not write the flag back to the
		// singleton.
		devToolCheckBox.setChecked(RNCallNativeDevToolFloat.getInstance(getActivity()).isDevToolViewShouldShow());
		// 开关按钮点击
		devToolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					devToolPanel.setVisibility(View.VISIBLE);
					statusText.setText("开启");
				} else {
					devToolPanel.setVisibility(View.INVISIBLE);
					statusText.setText("关闭");
				}
				// Stores the choice in the singleton, which bindViews reads to restore this state
				// the next time the view is built.
				RNCallNativeDevToolFloat.getInstance(getActivity()).setDevToolViewShouldShow(isChecked);
			}
		});

		//生成接口列表
		generateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				generateNativeCalls();
			}
		});
		//加载sd卡中 名为RnCallNativeJson的Json文件
			loadFileButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// readJsonFile returns "" on any failure, so a missing file and an empty file
					// both produce this message.
					String content = readJsonFile();
					if (!TextUtils.isEmpty(content)) {
						jsonInput.setText(content);
					} else {
						resultText.setText("/sdcard/ctrip/RnCallNativeJson文件不存在或无内容!");
					}

				}
			});
		}

	private void generateNativeCalls() {
		// parseNativeCalls resets errorMessage first, so an error from an earlier click cannot
		// block this one.
		List<NativeCallItem> nativeCallItemList = parseNativeCalls(jsonInput.getText().toString());
		if (TextUtils.isEmpty(errorMessage)) {
			// Json没问题，没缺参
			RNCallNativeDevToolFloat.getInstance(getContext()).setNativeCalls(nativeCallItemList);
			//将生成的接口列表显示在下面的结果栏
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < nativeCallItemList.size(); i++) {
				// Numbering is 1-based, the same as the positions in the parse error messages.
				sb.append("第" + (i + 1) + "个接口:\nTag:" + nativeCallItemList.get(i).getName() + "\nParam:" + nativeCallItemList.get(i).getParams() + "\n");
			}
			String showText = "接口生成成功!\n" + sb.toString();
			resultText.setText(showText);
		} else {
			//数据或格式有错,显示错误提示
			resultText.setText(errorMessage);
		}
	}

	/**
	 * 全项解析（如果有一个出错则全部错误）
	 */
	private List<NativeCallItem> parseNativeCalls(String content) {
		List<NativeCallItem> result = new ArrayList<>();
		// 检查Json格式
		errorMessage = "";
		if (TextUtils.isEmpty(content)) {
			errorMessage = "Json为空!";
		} else {
			JSONArray jsonArray = null;
			try {
				// Any parse failure, including a top-level object instead of an array, leaves
				// jsonArray null and is reported as a format error.
				jsonArray = new JSONArray(content);
			} catch (JSONException ignore) {
			}
			if (jsonArray == null) {
				errorMessage = "Json格式有误!";
			} else {
				// 转化成结构体
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = FlightCommUtil.getFromJArray(jsonArray, i);
					String tag = (String) FlightCommUtil.getFromJSON(jsonObject, "businessCode", String.class);
					JSONObject param = null;
					try {
						// Throws when businessParam is missing or not an object, or the item is not
						// an object. param then stays null and is reported below.
						param = jsonObject.getJSONObject("businessParam");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The tag is checked before the param, so an item missing both reports only
					// the missing tag.
					if (TextUtils.isEmpty(tag)) {
						//缺tag,记录错误
						sb.append("第" + (i + 1) + "个JSONObject 缺少 tag! ");
					} else if (param == null) {
						//缺param,记录错误
						sb.append("第" + (i + 1) + "个JSONObject 缺少 param! ");
					} else {
						//生成对应的NativeCallItem
						result.add(new NativeCallItem(tag, param));
					}
				}
				// Example: an item with both fields followed by {"businessParam":{}} gives one
				// NativeCallItem and errorMessage "第2个JSONObject 缺少 tag! ", and
				// generateNativeCalls then shows the error and drops the list. "[]" gives an empty
				// message and an empty list, so only the success header is shown.
				errorMessage = sb.toString();
			}
		}
		return result;
	}

	private String readJsonFile() {
		// java.io.File resolves the child path against the storage root even with its leading
		// slash.
		File file = new File(Environment.getExternalStorageDirectory(), "/ctrip/RnCallNativeJson");
		String result = "";
		FileInputStream is = null;
		try {
			is = new FileInputStream(file);
			// The buffer is sized from available() and filled by one read, then decoded with the
			// platform default charset.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			result = new String(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the stream whether or not reading succeeded; a failed open leaves it null and
			// returns "".
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
