/*
 * A debug screen for editing a scheme URL and then either showing it as a tappable link in a
 * WebView or opening it directly through CtripH5Manager. Both buttons share one listener, which
 * first copies the field's text into schemeUrl, so each action uses what is typed at click time.
 */
package ctrip.android.flight.debug.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import ctrip.android.flight.debug.R;
import ctrip.android.flight.view.common.fragment.FlightBaseFragment;
import ctrip.android.view.h5.CtripH5Manager;

public class FlightSchemeUrlFragment extends FlightBaseFragment {
    public static final String TAG = "FlightSchemeUrlFragment";

    private WebView webView;

    private EditText urlInput;

    /**
     * The prefix and suffix wrap the URL into one HTML paragraph holding a single anchor.
     */
    String linkPrefix = "<p><a href=";
    String linkSuffix = ">click_me</a></p>";
    String schemeUrl = "ctrip://wireless/flight_int_inquire?c1=2&c2=SHA&c3=HKG&c4=20171125&c5=20171128";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flight_scheme_url, null);
        urlInput = view.findViewById(R.id.url);
        // Prefills the field with the default URL so it can be tried without typing.
        urlInput.setText(schemeUrl);
        Button load = view.findViewById(R.id.load);
        Button open = view.findViewById(R.id.open);
        load.setOnClickListener(clickListener);
        open.setOnClickListener(clickListener);
        load.setText("生成scheme链接");
        webView = view.findViewById(R.id.webView);
        return view;
    }

    // Either renders the entered URL as a clickable link in the WebView or opens it directly.
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Overwrites the stored default, so later clicks start from the edited text.
            schemeUrl = urlInput.getText().toString();
            if (v.getId() == R.id.load) {
                webView.loadData(linkPrefix + schemeUrl + linkSuffix, "text/html", "utf-8");
            } else if (v.getId() == R.id.open) {
                CtripH5Manager.openUrl(getActivity(), schemeUrl, "");
            }
        }
    };
}
