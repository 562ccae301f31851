/*
 * Shows either the privacy statement or the user agreement in a WebView, chosen by the
 * protocol_Type argument, with two back controls that both pop the fragment. Orientation is read
 * when the view is built, and the title text is set only in landscape.
 */
package com.DraleVik.module.login.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.ViewUtil;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.module.AccountFragment;

public class ProtocolFragment extends AccountFragment implements View.OnClickListener {
    private View rootView;
    private WebView webView;
    /**
     * True only when the configuration was portrait at view creation; in that case the title keeps
     * the text from the layout.
     */
    private boolean portrait = false;
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(ResourceHelper.getResourceId(getActivity(),"joy_frg_protocol_k","layout"), container, false);

        bindViews(rootView);

        webView = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(),"k_frg_protocol_web_view"));
        titleView = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(),"l_protocol_title"));
        // JavaScript is enabled for whatever page the configured URL loads.
        webView.getSettings().setJavaScriptEnabled(true);
        if (getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_PORTRAIT) {
            portrait = true;
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Both back controls share this fragment as listener, and their ids are looked up through
        // the application context.
        rootView.findViewById(ResourceHelper.getIdResourceId(getActivity().getApplicationContext(),"l_protocol_back")).setOnClickListener(this);
        rootView.findViewById(ResourceHelper.getIdResourceId(getActivity().getApplicationContext(),"l_protocol_back2")).setOnClickListener(this);
        //set font
        ViewUtil.applyFont(titleView);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
        if(args != null){
            // getInt yields 0 for a missing key, which takes the else branch and loads the user
            // agreement; only 1 selects the privacy page.
            int type = args.getInt("protocol_Type");
            if(type == 1){
                if (!portrait) {
                    titleView.setText("隐私声明");
                }
                // The page is loaded in onStart, so each start reloads it.
                webView.loadUrl(AppConfig.privacyUrl);
            }else{
                if (!portrait) {
                    titleView.setText("服务协议");
                }
                webView.loadUrl(AppConfig.userAgreementUrl);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The two checks are separate ifs, not else-if; since one view has one id, at most one pop
        // happens per click.
        if(id == ResourceHelper.getIdResourceId(getActivity().getApplicationContext(),"l_protocol_back")){
            popFragment();
        }
        if(id == ResourceHelper.getIdResourceId(getActivity().getApplicationContext(),"l_protocol_back2")){
            popFragment();
        }
    }
}
