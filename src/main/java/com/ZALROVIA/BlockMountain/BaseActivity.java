/*
 * Base for the game screens: after the platform onCreate, it appends "   Ver." and the package's
 * version name to the activity title, so a title T becomes "T   Ver." followed by that name.
 * Subclasses get this only by calling super.onCreate; BMRank2 extends Activity directly and keeps
 * its plain title.
 */
package com.ZALROVIA.BlockMountain;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

/**
 * 各Activityの親クラスとして、全ての画面に表示されるアプリのバージョン表示を、
 * TitleBarに行うクラスです。各Activityのoncreate時にsuper.oncreateで実行します。
 */
public class BaseActivity extends Activity
{
    /**
     * createメソッド
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState ); 
        
        String tmpTitle = String.valueOf( getTitle() );
        String version = "";

        PackageManager manager = getPackageManager();
        try{
            // The package name is hard-coded. If the lookup throws, version stays empty and the
            // title ends in "Ver.".
            PackageInfo info = manager.getPackageInfo( "com.ZALROVIA.BlockMountain", 0 );
            version = info.versionName;
        }
        catch ( NameNotFoundException e ){
            // do nothing
        }

        setTitle( new StringBuilder()
                        .append( tmpTitle ).append( "   Ver." )
                        .append( version ).toString() );
    }

}
