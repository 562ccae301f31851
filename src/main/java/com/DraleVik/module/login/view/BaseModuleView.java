/*
 * A view module that a subclass inflates into rootView and tags with an int index. setVisibleIndex
 * shows the root only when given this module's own index and hides it otherwise, keeping hidden in
 * step. inflateView must run before getRootView, setVisibleIndex or removeViews, and after
 * removeViews the root is gone until the module is inflated again.
 */
package com.DraleVik.module.login.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public  abstract class BaseModuleView {
    protected Context context;
    protected ViewGroup rootView;
    protected  int index=0;
    /**
     * Starts true, so a module counts as hidden until setVisibleIndex is first called with its
     * index.
     */
    protected  boolean hidden = true;

    public int getIndex(){return  this.index;}
    public void setIndex(int index){ this.index = index;}
    public BaseModuleView(Context context) {
        this.context = context;
    }
    /**
     * 渲染页面
     */
    public abstract void inflateView(LayoutInflater inflater, ViewGroup container);
    public boolean isHidden(){return  hidden;}

    public  abstract  void setOnClickListener(View.OnClickListener listener);
    public  abstract  boolean checkIndex(int index);

    public  ViewGroup getRootView(){
        if(rootView==null){
            throw  new NullPointerException(this.getClass().getName()+"must be inflate");
        }
        return  rootView;
    }
    /**
     * 隐藏与显示
     */
    public void setVisibleIndex(int index){
        if(index!=this.index){
            rootView.setVisibility(View.GONE);
            hidden = true;
        }else{
            rootView.setVisibility(View.VISIBLE);
            hidden = false;
        }
    }

    public void removeViews(){
        rootView.removeAllViews();
        rootView=null;
    }
}
