package com.huawei.rcs.call;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciXBuffer;

/**
 * Define the public static interfaces about conference for upper managers
 */
public class MeetingApi extends CallApi {
    private static final String TAG = "MeetingApi";
    /**
     * Pending join credentials. setConferenceInfo stores them and the next initiateAudioCall or
     * initiateVideoCall uses them up. They are static, so every caller shares one pending pair.
     */
    private static String conferencId = null;
    private static String conferencePwd = null;
    /**
     * Quick join an audio conference
     * 
     * @param id
     * @param conferenceId
     * @param conferencePwd
     * @return A CallSession. If succeeded, the CallSession is a valid value. Otherwise, it is null 
     */
    public static CallSession quickJoinAudioConf(String id, String conferenceId, String conferencePwd) {
        // 0 means no extra parameter buffer. The multi-stream and desktop-sharing joins pass an
        // XBuffer handle here instead.
        return _CallApi.quickJoinAudioConf(id, conferenceId, conferencePwd, 0);
    }
    /**
     * Quick join a video conference
     * 
     * @param id
     * @param conferenceId
     * @param conferencePwd
     * @return A CallSession. If succeeded, the CallSession is a valid value. Otherwise, it is null 
     */
    public static CallSession quickJoinVideoConf(String id, String conferenceId, String conferencePwd) {
        return _CallApi.quickJoinVideoConf(id, conferenceId, conferencePwd, 0);
    }
    /**
     * Start an audio conference call
     * 
     * @param id
     * @param name e.g. displayName of the conference
     * @param subject e.g. conferenceSubject
     * @return A CallSession. If succeeded, the CallSession is a valid value. Otherwise, it is null 
     */
    public static CallSession callAudioConf(String id, String name, String subject) {
        // Without a password this is the same call with a null password.
        return _CallApi.callAudioConf(id, name, subject, null);
    }
    /**
     * Start an audio conference call
     * 
     * @param id
     * @param name e.g. displayName of the conference
     * @param subject e.g. conferenceSubject
     * @param conferencePwd e.g. conferencePassword
     * @return A CallSession. If succeeded, the CallSession is a valid value. Otherwise, it is null 
     */
    public static CallSession callAudioConf(String id, String name, String subject, String conferencePwd) {
        SciLog.logApi(TAG, "callAudioConf with password");
        return _CallApi.callAudioConf(id, name, subject, conferencePwd);
    }
    /**
     * Start a video conference call
     * 
     * @param id
     * @param name e.g. displayName of the conference
     * @param subject e.g. conferenceSubject
     * @return A CallSession. If succeeded, the CallSession is a valid value. Otherwise, it is null 
     */
    public static CallSession callVideoConf(String id, String name, String subject) {
        return _CallApi.callVideoConf(id, name, subject, null);
    }
    /**
     * Start a video conference call
     * 
     * @param id
     * @param name e.g. displayName of the conference
     * @param subject e.g. conferenceSubject
     * @param conferencePwd e.g. conferencePassword
     * @return A CallSession. If succeeded, the CallSession is a valid value. Otherwise, it is null 
     */
    public static CallSession callVideoConf(String id, String name, String subject, String conferencePwd) {
        SciLog.logApi(TAG, "callVideoConf with password");
        return _CallApi.callVideoConf(id, name, subject, conferencePwd);
    }

    /**
     * Set the conference information
     * 
     * @param conferencId
     * @param conferencePwd
     */
    public static void setConferenceInfo(String conferencId, String conferencePwd) {
        MeetingApi.conferencId = conferencId;
        MeetingApi.conferencePwd = conferencePwd;
    }
    
    /**
     * initiate Audio Call
     * @param mNumber
     * @return
     */
    public static CallSession initiateAudioCall(String mNumber) {
        // Both values must be non-empty, and TextUtils.isEmpty treats null as empty. After a join
        // attempt they are cleared even if the session came back null, so a retry needs
        // setConferenceInfo again. If the check fails, nothing is cleared.
        if (!TextUtils.isEmpty(conferencId) && !TextUtils.isEmpty(conferencePwd)) {
            CallSession session = quickJoinAudioConf(mNumber, conferencId, conferencePwd);
            conferencId = null;
            conferencePwd = null;
            return session;
        } else {
            LogApi.e("V2OIP", "MeetingApi initiateAudioCall conferencId or conferencePdw is empty");
            return null;
        }
    }

    /**
     * initiate Video Call
     * @param mNumber
     * @return
     */
    public static CallSession initiateVideoCall(String mNumber) {
        // Same rule as initiateAudioCall, but it joins as video.
        if (!TextUtils.isEmpty(conferencId) && !TextUtils.isEmpty(conferencePwd)) {
            CallSession session = quickJoinVideoConf(mNumber, conferencId, conferencePwd);
            conferencId = null;
            conferencePwd = null;
            return session;
        } else {
            LogApi.e("V2OIP", "MeetingApi initiateAudioCall conferencId or conferencePdw is empty");
            return null;
        }
    }

    /**
     * start an instant Audio Conference
     * @param displayname
     * @param meetingParams
     * @return
     */
    public static CallSession callAudioInstantConf(String displayname, MeetingParams meetingParams) {
        // Only meetingParams is checked; displayname goes on as given.
        if (meetingParams == null) {
            LogApi.e(TAG, "MeetingApi callAudioInstantConf meetingParams is null.");
            return null;
        }
        
        return _CallApi.callAudioInstantConf(displayname, meetingParams);
    }

    /**
     * start an instant Video Conference
     * @param displayname
     * @param meetingParams
     * @return
     */
    public static CallSession callVideoInstantConf(String displayname, MeetingParams meetingParams) {
        if (meetingParams == null) {
            LogApi.e(TAG, "MeetingApi callVideoInstantConf meetingParams is null.");
            return null;
        }
        
        return _CallApi.callVideoInstantConf(displayname, meetingParams);
    }
    
    /**
     * Quick join an multi-stream video conference
     * @param displayname
     * @param conferenceId
     * @param conferencePwd
     * @param meetingParams
     * @return
     */
    public static CallSession quickJoinMultiStreamVideoConf(String displayname, String conferenceId, String conferencePwd, 
        MeetingParams meetingParams) {
        LogApi.d(TAG, "CallApi quickJoinMultiStreamVideoConf number is " + displayname);
        
        // A zero handle means the buffer could not be created, and the join is not attempted.
        long buf = SciXBuffer.XBufCreate("scheduleMeeting");
        if (0 == buf) {
            LogApi.e(TAG, "MeetingManageApi scheduleMeeting SciXBuffer.XBufCreate failed!");
            return null;
        }
        SciXBuffer.XBufAddUInt(buf, 9, 1);

        // The flagged buffer goes through the video join path.
        return _CallApi.quickJoinVideoConf(displayname, conferenceId, conferencePwd, buf);
    }

    /**
     * Quick join a Desktop Sharing conference
     * @param displayname
     * @param conferenceId
     * @param conferencePwd
     * @return
     */
    public static CallSession quickJoinDesktopSharingConf(String displayname, String conferenceId, String conferencePwd) {
        LogApi.d(TAG, "quickJoinDesktopSharingConf number is " + displayname);

        long buf = SciXBuffer.XBufCreate("joinMeeting");
        if (0 == buf) {
            LogApi.e(TAG, "quickJoinDesktopSharingConf SciXBuffer.XBufCreate failed!");
            return null;
        }
        SciXBuffer.XBufAddUInt(buf, 10, 1);

        // This buffer goes through the audio join path, unlike the multi-stream variant.
        return _CallApi.quickJoinAudioConf(displayname, conferenceId, conferencePwd, buf);
    }
}
