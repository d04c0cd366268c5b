/*
 * Wraps one native library instance, identified by an integer id, which the constructor creates
 * and unlocks. The pool tracks it through the used flag: open marks it taken, and close clears the
 * flag and hands it back to the pool. release clears the flag and also frees the native library.
 * Equality and hash code use only the id, which the pool's remove relies on.
 */
package com.tortaro.anywherepad.ui.viewer.docdata.impl.debenu;

import com.sun.jna.WString;

import java.io.Closeable;
import java.io.IOException;

public class PdfInstance  implements Closeable{

    private int id;
    private boolean used;
    private static final  String LICENSE = "YOUR_DEBENU_LICENSE_KEY";
    private PdfInstancePool pool;

    public boolean isUsed() {
        return used;
    }

    protected PdfInstance(PdfInstancePool pool){
        this.id = DebenuPDFLibraryDLL1011Library.DPLCreateLibrary();
        int lKey = DebenuPDFLibraryDLL1011Library.DPLUnlockKey(id, new WString(LICENSE));
        // Any unlock result other than 1 stops construction with a RuntimeException.
        if(lKey != 1){
            throw new RuntimeException("unable to create pdf renderer");
        }
        this.pool = pool;
    }

    protected void open(){
        used = true;
    }
    @Override
    public void close() throws IOException {
        used = false;		
		pool.release(this);		
    }
    @Override
    public String toString() {
        return new StringBuilder().append("PdfInstance id: ").append(this.id).toString();
    }

    @Override
    public int hashCode() {
        return this.id;
    }
    @Override
    public boolean equals(Object obj) {
        if(obj == null){
            return false;
        }
        if(obj instanceof PdfInstance){
            if(((PdfInstance)obj).id==this.id){
                return true;
            }
            return false;
        }
        return false;
    }

    public int getId(){
        return this.id;
    }

    /**
     * Unlike close, this does not return the instance to the pool.
     */
    public void release() throws IOException {
        this.used = false;
        DebenuPDFLibraryDLL1011Library.DPLReleaseLibrary(id);
    }

}
