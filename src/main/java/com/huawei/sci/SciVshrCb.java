/*
 * Forwards four call-state notifications (incoming, alerting, talking, terminated) from static
 * entry points to a single registered Callback, whose return value is passed back. While no
 * callback is registered, each entry point returns 1.
 */
package com.huawei.sci;

public class  SciVshrCb
{
	static Callback mCallback;
    public static int vshrCbIncoming(long call, String remote, String remote_disp, String local, int svc, String uu_info, String sub_info)
    {
        // The field is read once into a local, so the null check and the call use the same object
        // even if setCallback runs in between.
        Callback callback = mCallback;
        if (callback != null) {
            return callback.sciVshrCbIncoming(call, remote, remote_disp, local, svc, uu_info, sub_info);
        }
        return 1;
    }

   public static int vshrCbAlerting(long call, long id, boolean freq_in_ul, boolean freq_in_dl)
    {
       Callback callback = mCallback;
       if(callback != null) {
           return callback.sciVshrCbAlerting(call, id, freq_in_ul, freq_in_dl);
       }
       return 1;
   }

   public static int vshrCbTalking(long call, long id, String local)
    {
        Callback callback = mCallback;
        if(callback != null)
            return callback.sciVshrCbTalking(call, id, local);
        return 1;
   }

   public static int vshrCbTermed(long call, long id, long status, long err,
            long is_home, long rd)
    {
        Callback callback = mCallback;
        if(callback != null)
            return callback.sciVshrCbTermed(call, id, status, err, is_home, rd);
        return 1;
   }

    /**
     * Replaces any earlier callback; passing null makes every entry point return 1.
     */
    public static void setCallback(Callback callback)
    {
        mCallback = callback;
    }

public interface Callback{
       public int sciVshrCbIncoming(long call, String remote,String remote_disp,String local,int svc,String uu_info,String sub_info);
       public int sciVshrCbAlerting(long call, long id, boolean freq_in_ul,boolean freq_in_dl);
        public int sciVshrCbTalking(long call, long id, String local);
        public int sciVshrCbTermed(long call, long id, long status, long err,long is_home, long rd);
   }
}
