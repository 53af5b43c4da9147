/*
 * Shows the bundled HTML5 page for other products in a Cordova web view wrapped by a no-data view,
 * whose click retries the load. onCreateView creates stephenCordovaTool, so getFragmentContentData
 * returns false and loads nothing before it runs. Unlike the credits page, the route here carries
 * no login parameters.
 */
package com.meltavel.huizhixin.phone.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britevo.library.views.StephenCommonNoDataView;
import com.meltavel.huizhixin.library.tool.OnMyWebViewListener;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.activity.MainActivity;
import com.meltavel.huizhixin.phone.base.BaseFragment;
import com.meltavel.huizhixin.phone.html5.CordovaPluginForVicky;
import com.meltavel.huizhixin.phone.tool.StephenCordovaTool;

import org.apache.cordova.PluginEntry;

public class FragmentMainPkgByOthers extends BaseFragment
{
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The Cordova tool comes first since the no-data view, plugin and listener all hang off its
    // web view.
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
    // The plugin uses the first name in PluginNameAry and is added before initCordovaWebView.
    stephenCordovaTool.addPluginEntrie(new PluginEntry(StephenCordovaTool.PluginNameAry[0], CordovaPluginForVicky.class.getCanonicalName(), true)) ;
    stephenCordovaTool.initCordovaWebView(this, new OnMyWebViewListener(activity, stephenCommonNoDataView) {}) ;
    
    // Returning the no-data view's final view keeps the load hint wrapped around the page.
    return stephenCommonNoDataView.getFinalCreateView() ;
  }
  
  @Override
  public void onStart()
  {
    super.onStart() ;
    // Each start reports the Pkg tab with its Otherproduct sub-tab, if a listener is set.
    if(fragmentTabContentLoadedListener != null){fragmentTabContentLoadedListener.onFragmentTabContentLoaded(MainActivity.Pkg, FragmentMainTabByPkg.Otherproduct) ;}
  }

  @Override
  protected boolean getFragmentContentData(Object... params)
  {
    boolean returnValue = false ;
    if(stephenCordovaTool != null)
    {
      // The route is the fixed pkgothers fragment of the bundled index page, with no query string.
      stephenCordovaTool.loadUrl("file:///android_asset/www/index.html#/pkgothers") ;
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
