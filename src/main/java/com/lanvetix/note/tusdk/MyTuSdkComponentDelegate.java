/*
 * Copies the image a TuSdk component produced into the app's file directory under a name built
 * from the current time, then passes the copy to the subclass through imageHandle. Subclasses
 * implement only imageHandle.
 */
package com.lanvetix.note.tusdk;

import com.yj.chat.Utils;
import com.yj.util.DateTimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public abstract   class  MyTuSdkComponentDelegate implements
        TuSdkComponent.TuSdkComponentDelegate
{

    @Override
    public void onComponentFinished(TuSdkResult result ,  Error erorr ,
            final TuFragment lastFragment)
    {
        File sourceFile = result.imageFile ;
        // The name goes down to the second, so two results finished within the same second write
        // to the same file.
        String name = Utils.getAppFileDir(lastFragment.getActivity()) + "/"
                + DateTimeUtil.getFormatString(new Date(), "yyyy-MM-dd-HHmmss") + ".jpeg" ;
        File outFile = new File(name) ;
        FileInputStream in = null ;
        FileOutputStream out = null ;
        try
        {
            in = new FileInputStream(sourceFile) ;
            out = new FileOutputStream(outFile) ;
            IOUtils.copy(in, out) ;
            // Closed before imageHandle so that all copied bytes are written first. The later
            // closeQuietly call on the same stream does no harm.
            out.close() ;
            // Reached only if the copy succeeds; on an exception only a stack trace is printed and
            // the subclass is never called.
            imageHandle(outFile) ;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace() ;
        }
        catch (IOException e)
        {
            e.printStackTrace() ;
        }
        finally
        {
            IOUtils.closeQuietly(in) ;
            IOUtils.closeQuietly(out) ;
        }
        // Runs on success and failure alike.
        TLog.d("onEditMultipleComponentReaded: %s | %s" , result , erorr) ;

    }

    public abstract  void imageHandle(File file);

}
