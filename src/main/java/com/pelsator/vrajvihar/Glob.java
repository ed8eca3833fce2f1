/*
 * Collects, as static members, the web-service endpoint URLs and the image or document folder
 * prefixes that the app's screens build requests from. It also holds a few mutable static fields
 * that carry values between screens, and small helpers for a connectivity check, a no-network
 * toast and the screen size. Most endpoints are built when the class is initialised, by
 * concatenating a method name onto the MainOk or SchoolFolder prefix. Callers then append query
 * parameters or file names. Static fields are initialised in textual order, so each prefix is
 * declared above the fields built from it.
 */
package com.pelsator.vrajvihar;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.Toast;

public class Glob {

    /**
     * Shared log tag; being non-final, any code may reassign it for the whole process.
     */
    public static String TAG="RRR";

    /**
     * Non-final prefix for Get_Location, Get_Thought and GetQuestion_Pdf. Those are computed once
     * when Glob is initialised, so assigning a new Base_url later leaves them holding the old
     * prefix.
     */
    public static String Base_url="http://portal.schoolhost.example//";

    /**
     * A compile-time constant, so every final field built as MainOk plus a literal is also a
     * constant that the compiler copies into the classes that read it; changing this prefix means
     * recompiling those readers as well. Method names are appended to it directly, so it keeps its
     * trailing slash.
     */
    public static final String MainOk="https://portal.schoolhost.example//webservice/WebServiceAndroid.asmx/";

    /**
     * Process-wide flag, false until some code sets it; like every static field here, it returns
     * to its initial value whenever the process is restarted.
     */
    public static boolean isFromNotyfication =false;

    /**
     * Evaluated once at class initialisation as Base_url followed by the service path, which is
     * why Base_url is declared above it.
     */
    public static String Get_Location=Base_url+ "webservice/WebServiceAndroid.asmx/Get_Location";

    /**
     * These start empty and are only filled by whatever code assigns them, so a reader sees an
     * empty string until then.
     */
    public static String GetPDFNotice=  "";
    public static String GetDesNotice =  "";
    /**
     * Three distinct fixed tags; comparing a received value against them with equals picks out one
     * of three sources.
     */
    public static final String FROM_ASSIGNMENT = "FromAssignment";
    public static final String FROM_NOTICE = "FromNotice";
    public static final String FROM_QUESTIONPAPER = "FromQuestionPaper";


    /**
     * Shared index starting at 0; any screen can read or overwrite it, so the last writer wins.
     */
    public static int img_pos=0;


    /**
     * Like GetPDFNotice, these hold whatever strings code later assigns, shared across the whole
     * process and empty until set.
     */
    public static String GetBrithdayToday="";
    public static String Get_event_today="";
    /**
     * Unlike its neighbours this one is a URL, built from Base_url at class initialisation and not
     * updated if Base_url changes.
     */
    public static String Get_Thought = Base_url+ "webservice/WebServiceAndroid.asmx/Get_Thought";
    public static String Get_ThoughtConstant="";
    public static String Panchang="";
    public static String Get_PanchagMainConstant="";
    public static String GetHomeWorktoay="";
    public static String StudentMenu="";
    public static String Get_Permitin="";
    public static String adapterDayChodhidiya="";
    public static String nightChoghadiya="";

    /**
     * Asks the system connectivity service for the default active network; with none,
     * getActiveNetworkInfo gives null and the method returns false. A network that is still
     * connecting counts as online, so a request made right after a true result can still fail.
     */
    public static  boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    /**
     * Shows a short toast with fixed text. Toast.show needs a thread with a Looper, such as the
     * main thread, so this must be called from one.
     */
    public static void netNotAvail(Context context)
    {
        Toast.makeText(context,"Netwot not available",Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills a DisplayMetrics from the activity's default display and returns the width in pixels,
     * which follows the current orientation; for example, a 1080 by 1920 portrait screen gives
     * 1080, or 1920 once rotated. The context is cast to Activity, so passing an application or
     * service context throws ClassCastException.
     */
    public static int getDisplayWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Same lookup as getDisplayWidth, but it returns the pixel height; the same Activity cast
     * applies.
     */
    public static int getDisplayHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Result page addresses without a scheme. The Result fields below point at the same four pages
     * with http and a trailing question mark, so parameters can be appended.
     */
    public static final String class11thurl="portal.schoolhost.example//11Result.aspx";
    public static final String class9thurl="portal.schoolhost.example//Result9.aspx";
    public static final String primaryurl="portal.schoolhost.example//Primary.aspx";
    public static final String preprimaryurl="portal.schoolhost.example//Resultpri.aspx";

    public static final String Result11="http://portal.schoolhost.example//11Result.aspx?";
    public static final String Result9="http://portal.schoolhost.example//Result9.aspx?";
    public static final String ResultPrimary="http://portal.schoolhost.example//Primary.aspx?";
    public static final String Resultpri="http://portal.schoolhost.example//Resultpri.aspx?";

    /**
     * Folder prefixes for image and description files. A file name is appended to form the full
     * address, which is why each one ends with a slash.
     */
    public static final String ActivityDescrtion="http://portal.schoolhost.example//Schools/portal.schoolhost.example//Acti_Image/";
    public static final String DayCelebrationimagepathDescritin="http://portal.schoolhost.example//Schools/portal.schoolhost.example//Computer/";
    public static final String DayCelebrationimagepath="http://portal.schoolhost.example//Schools/portal.schoolhost.example//";
    public static final String Activityimagepth="http://portal.schoolhost.example//Schools/portal.schoolhost.example//Activity/";
    public static final String MonthlyProgramDesction="http://portal.schoolhost.example//Schools/portal.schoolhost.example//Dance_Image/";
    public static final String FestivalImageDescrition="http://portal.schoolhost.example//Schools/portal.schoolhost.example//Fes_Image/";
    public static final String ImageNotice="http://portal.schoolhost.example//Schools/portal.schoolhost.example//Notice/";
    public static final String Descritionin="http://portal.schoolhost.example//Schools/portal.schoolhost.example//Noticedes/";

   /**
    * Root folder prefix of the school's files; the folder fields below append subfolder names to
    * it, each ending in a slash so a file name can follow.
    */
   public static final String SchoolFolder="http://portal.schoolhost.example//Schools/portal.schoolhost.example//";
   public static final String FestivalImage="http://portal.schoolhost.example//Schools/portal.schoolhost.example//Festival/";
   public static final String MonthlyProgramImage=SchoolFolder+"A_Month/";
   public static final String Staff=SchoolFolder+"Staff/";
   public static final String Principal=SchoolFolder+"Principal/";
   public static final String Founder=SchoolFolder+"Founder/";
   public static final String mgt_photo=SchoolFolder+"mgt_photo/";
   public static final String Galaryimages=SchoolFolder+"Galaryimages/";
   public static final String Banner=SchoolFolder+"Banner/";
   public static final String Studnet_Photo=SchoolFolder+"Student/";
   public static final String Get_Time_table_PDF=SchoolFolder+"S_Timetable/";
   public static final String imagepath=SchoolFolder+"Class_Room/";
   public static final String pdf=SchoolFolder+"pdf/";

   /**
    * Service endpoints on MainOk. Those ending in a question mark take a query string appended
    * directly; those without one need the question mark supplied before any parameters are added.
    */
   public static final String User_tracking_url=MainOk+"App_Logvisiter?";
   public static final String mPresentUrl=MainOk+"GetPresentDates?";
   public static final String mAttendanceUrl=MainOk+"GetAttendance?";
   public static final String GetAttdancecard_url=MainOk+"AttendanceWithDetails?";
   public static final String holyDescrUrl=MainOk+"GetNotice_Description";
   public static final String GetFinalhomework=MainOk+"GetHomeworkWithRate?";
   public static final String AdmissionInquiry=MainOk+"AdmissionInquiry?";
   public static final String AdmissionInquiry1=MainOk+"AdmissionInquiry1?";
   public static final String ParentsInquiry=MainOk+"ParentsInquiry?";
   public static final String Career=MainOk+"Career?";
   public static final String Feedback_Form=MainOk+"Feedback_Form";
   public static final String Feedback_Form1=MainOk+"Feedback_Form1";
   public static final String App_Logvisiter2=MainOk+"App_Logvisiter2?";
   public static final String GetSNoticeDescription =MainOk+"GetSNoticeDescription?";
   public static final String GetSNoticeImage =MainOk+"GetSNoticeImage?";
   public static final String A_SchoolYears =MainOk+"A_SchoolYears?";
   public static final String GetstudentPdffile =MainOk+"GetSNotice?";
   public static final String GetsyllabusPdf =MainOk+"GetsyllabusPdf";
   public static final String Today_Homework =MainOk+"Today_Homework?";
   public static final String StudentWise_Homework =MainOk+"StudentWise_Homework?";
   public static final String celibImagesUrl=MainOk+"GetFinalimage";
   public static final String GetAdmission=MainOk+"GetAdmission";
   public static final String GetAcademic=MainOk+"GetAcademic";
   public static final String GetFounder_Detail=MainOk+"GetFounder_Detail";
   public static final String GetPrincipal=MainOk+"GetPrincipal";
   public static final String GetMgt_Detail=MainOk+"GetMgt_Detail";
   public static final String GetPdfData=MainOk+"GetPdfData";
   public static final String GetBanner_detail=MainOk+"GetBanner_detail";
   public static final String CheckDonlodUrl=MainOk+"ImageDownloadPermission";

   /**
    * All of these are method names appended to MainOk, so they move together if that prefix
    * changes.
    */
   public static final String GetPanchangVisibilty = MainOk+"GetPanchang";
   public static final String AutoGCM=MainOk+"AutoGCM";
   public static final String aboutUsUrl=MainOk+"GetAboutus";
   public static final String contactUsUrl=MainOk+"GetContactus";
   public static final String GetCelebration_detail=MainOk+"GetCelebration_detail";
   public static final String GetVideo_detail=MainOk+"GetVideo_detail";
   public static final String GetStaff_detail=MainOk+"GetStaff_detail";
   public static final String GetHoliday_Master=MainOk+"GetHoliday_Master";
   public static final String Getfacilitydemo_detail=MainOk+"Getfacilitydemo_detail";
   public static final String GetNotice_Detail=MainOk+"GetNotice_Detail";
   public static final String GetCalender_Events=MainOk+"GetCalender_Events";
   public static final String GetBirthday_Detail=MainOk+"GetBirthday_Detail";
   /**
    * Same value as Studnet_Photo; both resolve to the Student subfolder.
    */
   public static final String GetBirthday_Detail_img=SchoolFolder+"Student/";
   public static final String ResulFull = MainOk+"Get_Result?";
   public static final String ResulExam=MainOk+"Get_Exam?";
   public static final String ResulFullFASA = MainOk+"Get_ResultFASA?";
   public static final String ResulExamFASA=MainOk+"Get_ExamFASA?";
   public static final String LoginAuthenticate=MainOk+"LoginAuthenticate?";
   public static final String LoginAuthenticateNew=MainOk+"LoginAuthenticate1?";
   public static final String LoginAuthenticateNew2=MainOk+"LoginAuthenticate2?";
   public static final String GetStudentMenu=MainOk+"GetStudentMenu";
   public static final String GetStudent_Profile1=MainOk+"GetStudent_Profile1?";
   public static final String GetStudentFull_Profile=MainOk+"GetStudentFull_Profile";
   public static final String Getfeedetail=MainOk+"Getfeedetail";
   public static final String GetFeeTotal=MainOk+"GetFeeTotal";



   /**
    * These three point at an external web service on a different host from the school portal, and
    * each expects a query string after the question mark.
    */
   public static final String GetNightChoghadiya="http://astrologer9.com/WebServices/Astro9WebService.asmx/GetNightChoghadiya?";
   public static final String GetDayChoghadiya="http://astrologer9.com/WebServices/Astro9WebService.asmx/GetDayChoghadiya?";
   public static final String GetPanchang="http://astrologer9.com/WebServices/Astro9WebService.asmx/GetPanchang?";
    /**
     * Non-final and built from Base_url at initialisation, like Get_Location, so it keeps the
     * prefix that was in place when Glob loaded.
     */
    public static String GetQuestion_Pdf = Base_url+"webservice/WebServiceAndroid.asmx/GetQuestion_Pdf";


    public static final String UserDisplay_Dynamic_Notes_Menu=MainOk+"UserDisplay_Dynamic_Notes_Menu?";

    public static final String UserDisplay_Timetable=MainOk+"UserDisplay_Timetable?";


    public static final String UserDisplay_Studymaterial_FolderIdwise=MainOk+"UserDisplay_Studymaterial_FolderIdwise?";
    public static final String UserDisplay_Studymaterial_Foldername_Sub=MainOk+"UserDisplay_Studymaterial_Foldername_Sub?";

    /**
     * More MainOk endpoints that take a query string, appended right after the trailing question
     * mark.
     */
    public static final String setting_Result=MainOk+"setting_Result?";

    public static final String Get_Result_MarksheetTypewise=MainOk+"Get_Result_MarksheetTypewise?";

    public static final String UserDisplay_StudentFee_Month=MainOk+"UserDisplay_StudentFee_Month?";
    public static final String UserDisplay_StudentFee_PaymentSetup=MainOk+"UserDisplay_StudentFee_PaymentSetup?";

    public static final String UserDisplay_Medium=MainOk+"UserDisplay_Medium?";

    public static final String UserDisplay_StudentFee_Amount=MainOk+"UserDisplay_StudentFee_Amount?";

    public static final String userinsertupdate_StudentFee_PaymentRequest=MainOk+"userinsertupdate_StudentFee_PaymentRequest?";


    /* For Admin*/
    public static final String UserDisplay_HeaderImage ="http://console.schoolhost.example/webservice/AdminWebService.asmx/UserDisplay_HeaderImage";
    /**
     * Admin endpoints sit on a separate console host and are full literals, so changing MainOk
     * does not affect them.
     */
    public static final String UserDisplay_HeaderTodayImage ="http://console.schoolhost.example/webservice/AdminWebService.asmx/UserDisplay_HeaderTodayImage";

    /**
     * Folder prefix for notice PDFs; a file name is appended to it.
     */
    public static final String Get_notes_PDF="http://portal.schoolhost.example//Schools/portal.schoolhost.example//S_Notice/";


    /**
     * Non-final pair: a folder prefix for assignment PDFs and a service endpoint. The endpoint is
     * a full literal rather than MainOk-based, so changing MainOk does not move it.
     */
    public static String Assigmnet_Pdf = "http://portal.schoolhost.example//Schools/portal.schoolhost.example//assignment/";
    public static String GetAssigmnet_Pdf = "http://portal.schoolhost.example//webservice/WebServiceAndroid.asmx/GetAssigmnet_Pdf";
    /**
     * These POST-style or parameter-less endpoints carry no trailing question mark, unlike the
     * gallery ones below.
     */
    public static final String LeaveRequest_Form=MainOk+"LeaveRequest_Form";
    public static final String LeaveRequest_update1=MainOk+"LeaveRequest_update1";
    public static final String GetParents_Meeting=MainOk+"GetParents_Meeting";
    public static final String UserDisplay_Gallery_detail=MainOk+"UserDisplay_Gallery_detail?";

    public static final String UserDisplay_Gallery_Section=MainOk+"UserDisplay_Gallery_Section?";
    public static final String UserDisplay_Gallery_Celebration=MainOk+"UserDisplay_Gallery_Celebration?";
    public static final String UserDisplay_Audio=MainOk+"UserDisplay_Audio?";
    public static final String UserDisplay_Banner_ParentsApp=MainOk+"UserDisplay_Banner_ParentsApp?";
    public static final String GetLeave_Result=MainOk+"GetLeave_Result";

    public static final String UserDisplay_FeebackReply=MainOk+"UserDisplay_FeebackReply?";
    public static final String Display_Studentwise_Complaint=MainOk+"Display_Studentwise_Complaint?";
    public static final String UserDisplay_Studymaterial=MainOk+"UserDisplay_Studymaterial?";

    public static final String GetSchoolResult=MainOk+"GetSchoolResult";
    /**
     * Non-final folder prefix for question files; like the other folder prefixes, it ends with a
     * slash for an appended file name.
     */
    public static String Question_Pdf = "http://portal.schoolhost.example//Schools/portal.schoolhost.example//Question/";




}
