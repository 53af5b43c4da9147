/*
 * Hosts a Cordova web view that shows the bundled HTML5 credits page for the logged-in user,
 * wrapped in a no-data view whose click retries the load. onCreateView builds stephenCordovaTool,
 * and getFragmentContentData only loads a page once that tool exists, returning false before then.
 * destroyFragment takes this fragment out of the activity's web-view map.
 */
package com.meltavel.huizhixin.phone.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britevo.library.utils.SharedUtil;
import com.britevo.library.views.StephenCommonNoDataView;
import com.meltavel.huizhixin.library.tool.OnMyWebViewListener;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.activity.MainActivity;
import com.meltavel.huizhixin.phone.base.BaseFragment;
import com.meltavel.huizhixin.phone.html5.CordovaPluginForVicky;
import com.meltavel.huizhixin.phone.tool.StephenCordovaTool;
import com.meltavel.huizhixin.phone.tool.StephenUserInfoTool;

import org.apache.cordova.PluginEntry;

public class FragmentMainPkgByCredits extends BaseFragment
{
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The Cordova tool is created first because the no-data view wraps its web view, and the
    // plugin and listener below attach to it.
    stephenCordovaTool = new StephenCordovaTool(activity) ;
    stephenCommonNoDataView = new StephenCommonNoDataView(activity) ;
    stephenCommonNoDataView.initAndInjectNoDataViewForAllView(stephenCordovaTool.getSystemWV()) ;
    stephenCommonNoDataView.setCenterTextTopHintImg(R.drawable.pic_load_data_hint, 100, 100, 5) ;
    stephenCommonNoDataView.setNoDataViewClickListener(new View.OnClickListener() { @Override public void onClick(View v)
    {
      // A click reloads only when isResponseClick allows it.
      if(stephenCommonNoDataView.isResponseClick())
      {
        getFragmentContentData() ;
      }
    }}) ;
    // The plugin is registered under the first name in PluginNameAry, ahead of initCordovaWebView.
    stephenCordovaTool.addPluginEntrie(new PluginEntry(StephenCordovaTool.PluginNameAry[0], CordovaPluginForVicky.class.getCanonicalName(), true)) ;
    stephenCordovaTool.initCordovaWebView(this, new OnMyWebViewListener(activity, stephenCommonNoDataView) {}) ;
    
    // The fragment's layout is the view built by the no-data view rather than the bare web view,
    // so the load hint sits around the page.
    return stephenCommonNoDataView.getFinalCreateView() ;
  }
  
  @Override
  public void onStart()
  {
    super.onStart() ;
    // Each start reports the Pkg tab with its Creditproduct sub-tab, if a listener is set.
    if(fragmentTabContentLoadedListener != null){fragmentTabContentLoadedListener.onFragmentTabContentLoaded(MainActivity.Pkg, FragmentMainTabByPkg.Creditproduct) ;}
  }

  @Override
  protected boolean getFragmentContentData(Object... params)
  {
    boolean returnValue = false ;
    if(stephenCordovaTool != null)
    {
      // The route carries the saved login user's id and the loginMd5Key string from shared
      // preferences as query parameters, plus headBarShow=false for the page.
      stephenCordovaTool.loadUrl("file:///android_asset/www/index.html#/pkgcredits?loginUserId=" + StephenUserInfoTool.getInstance().getSaveLoginUser(activity).getId() + "&loginMd5Key=" + SharedUtil.getString(activity, "loginMd5Key") + "&headBarShow=false") ;
      returnValue = true ;
    }
    return returnValue ;
  }

  @Override
  protected void destroyFragment()
  {
    // Teardown removes this fragment from the activity's Cordova web-view map.
    activity.removeFromFragmentCordovaWVMap(this) ;
  }
}
