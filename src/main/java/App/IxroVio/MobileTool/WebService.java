/*
 * Calls .asmx SOAP 1.1 services over HTTP through ksoap2, with one blocking public method per
 * remote operation. Each method builds a SoapObject from a fixed namespace and method name and
 * adds its parameters, most of them including the number from Setting.GetPhoneNumber. It wraps
 * that object in a dotNet envelope, posts it to Setting.WebRoot plus a service file, and turns the
 * first response value into a string, or into an int through Setting.parseInt. No state is shared
 * between calls, because every method creates its own envelope and transport. Failures never reach
 * the caller as checked exceptions: string methods fall back to "" and int methods to 0.
 */
package App.IxroVio.MobileTool;

import android.content.Context;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 实现所有的Web Services服务
 *
 */
public class WebService {
	/**
	 * 取得当前服务器时间
	 * @param context 上下文环境
	 * @return 时间
	 */
	public String GetServerTime(Context context){
		String NAMESPACE = "http://tempuri.org/";//NAMESPACE解释为名字空间，是为服务提供的一个名字
        // The service file name is appended directly to Setting.WebRoot, and no separator is added
        // here.
        String URL = Setting.WebRoot +"TimeService.asmx";//URL为调用服务的网址
        String METHOD_NAME = "GetServerTimeWithMobileNum";//服务方法
        // The SOAPAction header is the namespace followed by the method name. Every method here
        // builds it the same way, so both parts must match the server's declaration.
        String SOAP_ACTION = NAMESPACE + METHOD_NAME ;//SOAP服务

        // 指定WebService的命名空间和调用的方法名
        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        // 设置WebService接口需要传入的参数
        rpc.addProperty("MobileNum", Setting.GetPhoneNumber(context));

        //生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // The envelope serializes bodyOut as the request body, so this must be set before ht.call.
        envelope.bodyOut = rpc;
        //设置是否调用的是.Net开发的WebService
        envelope.dotNet = true ;
        //创建HTTPTransportSE对象，传递WebService的网址
        HttpTransportSE ht = new HttpTransportSE(URL);
        // With debug on, the transport keeps the raw request and response text in its requestDump
        // and responseDump fields, which helps when inspecting a failed exchange.
        ht.debug = true;

        //调用WebService
        String res = "" ;
        // A single catch-all covers both the call and the reading of the response. A network
        // error, a parse error, a SOAP fault or a null response therefore all leave res as "", and
        // the caller cannot tell them apart.
        try{
            ht.call(SOAP_ACTION, envelope);
            // getResponse returns the first value of the response body. It is null when the server
            // returned nothing, and then res stays "".
            if(envelope.getResponse() != null){
                //获取返回的结果
                res = envelope.getResponse().toString();
            }
        }
        catch(Exception ex)
        {
        }
		return res;
	}
	
	/**
	 * 取得版本记录
	 */
	public String GetVersion(){
		String NAMESPACE = "http://tempuri.org/";//NAMESPACE解释为名字空间，是为服务提供的一个名字
        String URL = Setting.WebRoot +"UpdateService.asmx";//URL为调用服务的网址
        // No properties are added, so the request body is just the empty method element.
        String METHOD_NAME = "GetAndroidVersion";//服务方法
        String SOAP_ACTION = NAMESPACE + METHOD_NAME ;//SOAP服务

        // 指定WebService的命名空间和调用的方法名
        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        //生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        //设置是否调用的是.Net开发的WebService
        envelope.dotNet = true ;
        //创建HTTPTransportSE对象，传递WebService的网址
        HttpTransportSE ht = new HttpTransportSE(URL);
        ht.debug = true;

        //调用WebService
        String res = "" ;
        try{
            ht.call(SOAP_ACTION, envelope);
            if(envelope.getResponse() != null){
                //获取返回的结果
                res = envelope.getResponse().toString();
            }
        }
        catch(Exception ex)
        {
        }
		return res;
	}
	
	/**
	 * 更新系统信息
	 */
	public String UpdateSystemInfo(Context context,String systemInfo){
		String NAMESPACE = "http://tempuri.org/";//NAMESPACE解释为名字空间，是为服务提供的一个名字
        // UpdateSystemInfo, GetUserInfo, UpdateActiveStatus, UpdatePassword, FindPassword and
        // UpdateInfomation all post to this same service file. Each one selects its operation only
        // by METHOD_NAME and SOAP_ACTION.
        String URL = Setting.WebRoot +"UserService.asmx";//URL为调用服务的网址
        String METHOD_NAME = "UpdateSystemInfo";//服务方法
        String SOAP_ACTION = NAMESPACE + METHOD_NAME ;//SOAP服务

        // 指定WebService的命名空间和调用的方法名
        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        // 设置WebService接口需要传入的参数
        rpc.addProperty("MobileNum", Setting.GetPhoneNumber(context));
        // Each property becomes a child element with the given name, in the order added. The names
        // must match the parameter names of the server method.
        rpc.addProperty("SystemInfo", systemInfo);

        //生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        //设置是否调用的是.Net开发的WebService
        envelope.dotNet = true ;
        //创建HTTPTransportSE对象，传递WebService的网址
        HttpTransportSE ht = new HttpTransportSE(URL);
        ht.debug = true;

        //调用WebService
        String res = "" ;
        try{
            ht.call(SOAP_ACTION, envelope);
            if(envelope.getResponse() != null){
                //获取返回的结果
                res = envelope.getResponse().toString();
            }
        }
        catch(Exception ex)
        {
        }
		return res;
	}

    /**
     * get user info from server.
     * 服务器取得用户信息
     * @return the user info string, or "" on failure
     */
    public String GetUserInfo(Context context,String UserName,String Password)
    {
        String NAMESPACE = "http://tempuri.org/";//NAMESPACE解释为名字空间，是为服务提供的一个名字
        String URL = Setting.WebRoot +"UserService.asmx";//URL为调用服务的网址
        // The reply string is handed back as received, with no parsing. Interpreting it is left to
        // the caller.
        String METHOD_NAME = "UserSingleLogin";//服务方法
        String SOAP_ACTION = NAMESPACE + METHOD_NAME ;//SOAP服务

        // 指定WebService的命名空间和调用的方法名
        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        // 设置WebService接口需要传入的参数
        rpc.addProperty("MobileNum", Setting.GetPhoneNumber(context));
        rpc.addProperty("UserName", UserName);
        rpc.addProperty("Password", Password);

        //生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        //设置是否调用的是.Net开发的WebService
        envelope.dotNet = true ;
        //创建HTTPTransportSE对象，传递WebService的网址
        HttpTransportSE ht = new HttpTransportSE(URL);
        ht.debug = true;

        //调用WebService
        String res = "" ;
        // Unlike the methods above, this catches only the two checked exceptions that call
        // declares. Any runtime exception from the transport propagates to the caller.
        try{
            ht.call(SOAP_ACTION, envelope);
        }
        catch(IOException Ex){
            // res is still empty at this point, so this branch returns "".
            return (res.equals(""))?"":res;
        }
        catch(XmlPullParserException XmlEx){
            return res;
        }
        // getResponse sits in its own try because it throws SoapFault when the server answered
        // with a fault instead of a result.
        try{
            if(envelope.getResponse() != null){
                //获取返回的结果
                res = envelope.getResponse().toString();
            }
            else
                res = (res.equals(""))?"":res;
        }
        catch(SoapFault Ex){
            // A fault also leaves res empty, so callers see the same "" as they would for a
            // network failure.
            res = (res.equals(""))?"":res;
        }

        return res;
    }

    /**
     * Get Weather from the specify city
     * @param context the context
     * @param cityName the specify city
     * @return the weather string
     */
    public String GetWeather(Context context,String cityName)
    {
        String NAMESPACE = "http://tempuri.org/";//NAMESPACE解释为名字空间，是为服务提供的一个名字
        String URL = Setting.WebRoot +"WeatherService.asmx";//URL为调用服务的网址
        String METHOD_NAME = "GetWeatherWithDeviceInfo";//服务方法
        String SOAP_ACTION = NAMESPACE + METHOD_NAME ;//SOAP服务

        // 指定WebService的命名空间和调用的方法名
        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        // 设置WebService接口需要传入的参数
        rpc.addProperty("cityName", cityName);//属性与参数一一对应
        rpc.addProperty("MobileNum", Setting.GetPhoneNumber(context));
        // The city name, the phone number and the device info all travel in one request, each as
        // its own element.
        rpc.addProperty("DeviceInfo", Setting.GetDeviceInfo(context));

        //生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        //设置是否调用的是.Net开发的WebService
        envelope.dotNet = true ;
        //创建HTTPTransportSE对象，传递WebService的网址
        HttpTransportSE ht = new HttpTransportSE(URL);
        ht.debug = true;

        //调用WebService
        String res = "" ;
        try{
            // This follows the same flow as GetUserInfo. Call failures return early, while faults
            // and null responses fall through to the empty result.
            ht.call(SOAP_ACTION, envelope);
        }
        catch(IOException Ex){
            return (res.equals(""))?"":res;
        }
        catch(XmlPullParserException XmlEx){
            return res;
        }
        try{
            if(envelope.getResponse() != null){
                //获取返回的结果
                res = envelope.getResponse().toString();
            }
            else
                res = (res.equals(""))?"":res;
        }
        catch(SoapFault Ex){
            res = (res.equals(""))?"":res;
        }

        return res;
    }

    /**
     * Update the active status of the current account
     */
    public String UpdateActiveStatus(Context context)
    {
        String NAMESPACE = "http://tempuri.org/";//NAMESPACE解释为名字空间，是为服务提供的一个名字
        String URL = Setting.WebRoot+"UserService.asmx";//URL为调用服务的网址
        String METHOD_NAME = "UpdateActiveStatus";//服务方法
        String SOAP_ACTION = NAMESPACE + METHOD_NAME ;//SOAP服务

        // 指定WebService的命名空间和调用的方法名
        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        // 设置WebService接口需要传入的参数
        rpc.addProperty("MobileNum", Setting.GetPhoneNumber(context));

        //生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        //设置是否调用的是.Net开发的WebService
        envelope.dotNet = true ;
        //创建HTTPTransportSE对象，传递WebService的网址
        HttpTransportSE ht = new HttpTransportSE(URL);
        ht.debug = true;

        //调用WebService
        String res = "" ;
        try{
            // Only the phone number is sent, so it alone selects the account on the server side.
            ht.call(SOAP_ACTION, envelope);
        }
        catch(IOException Ex){
            return (res.equals(""))?"":res;
        }
        catch(XmlPullParserException XmlEx){
            return res;
        }
        try{
            if(envelope.getResponse() != null){
                //获取返回的结果
                res = envelope.getResponse().toString();
            }
            else
                res = (res.equals(""))?"":res;
        }
        catch(SoapFault Ex){
            res = (res.equals(""))?"":res;
        }

        return res;
    }

    /**
     * Update Password Information
     * @param userName the unique string of the user
     * @return the server's result code, 0 on failure
     */
    public int UpdatePassword(Context context,String userName,String oldPassWord,String passWord)
    {
        String NAMESPACE = "http://tempuri.org/";//NAMESPACE解释为名字空间，是为服务提供的一个名字
        String URL = Setting.WebRoot+"UserService.asmx";//URL为调用服务的网址
        // The reply is read as an integer result code. Both passwords and the user name are sent
        // exactly as passed in.
        String METHOD_NAME = "UpdatePasswordByBase64";//服务方法
        String SOAP_ACTION = NAMESPACE + METHOD_NAME ;//SOAP服务

        // 指定WebService的命名空间和调用的方法名
        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        // 设置WebService接口需要传入的参数
        rpc.addProperty("MobileNum", Setting.GetPhoneNumber(context));
        rpc.addProperty("userName", userName);//属性与参数一一对应
        rpc.addProperty("oldPassWord", oldPassWord);//属性与参数一一对应
        rpc.addProperty("passWord", passWord);//属性与参数一一对应

        //生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        //设置是否调用的是.Net开发的WebService
        envelope.dotNet = true ;
        //创建HTTPTransportSE对象，传递WebService的网址
        HttpTransportSE ht = new HttpTransportSE(URL);
        ht.debug = true;

        //调用WebService
        int res = 0 ;
        // res starts at 0, so any failure returns 0, and a caller cannot tell that from a server
        // reply of 0.
        try{
            // If Setting.parseInt throws on the reply text, the catch below swallows it and res
            // stays 0.
            ht.call(SOAP_ACTION, envelope);
            //接收WebService返回的对象
            if(envelope.getResponse() != null){
                //获取返回的结果
                res = Setting.parseInt(envelope.getResponse().toString());
            }
        }
        catch(Exception ex)
        {
        }
        return res;
    }

    /**
     * find password by user email
     * @return the server's result code, 0 on failure
     */
    public int FindPassword(String email)
    {
        String NAMESPACE = "http://tempuri.org/";//NAMESPACE解释为名字空间，是为服务提供的一个名字
        String URL = Setting.WebRoot+"UserService.asmx";//URL为调用服务的网址
        String METHOD_NAME = "FindPassword";//服务方法
        String SOAP_ACTION = NAMESPACE + METHOD_NAME ;//SOAP服务

        // 指定WebService的命名空间和调用的方法名
        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        // 设置WebService接口需要传入的参数
        rpc.addProperty("email", email);//属性与参数一一对应
        // The flag is the negation of Setting.IsEnglish. With IsEnglish false the server receives
        // isChinese true, and with IsEnglish true it receives false.
        rpc.addProperty("isChinese",!Setting.IsEnglish);

        //生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        //设置是否调用的是.Net开发的WebService
        envelope.dotNet = true ;
        //创建HTTPTransportSE对象，传递WebService的网址
        HttpTransportSE ht = new HttpTransportSE(URL);
        ht.debug = true;

        //调用WebService
        int res = 0 ;
        try{
            ht.call(SOAP_ACTION, envelope);
            //接收WebService返回的对象
            if(envelope.getResponse() != null){
                //获取返回的结果
                res = Setting.parseInt(envelope.getResponse().toString());
            }
        }
        catch(Exception ex)
        {
        }
        return res;
    }

    /**
     * Update Profile Information
     */
    public int UpdateInfomation(Context context,String UserName,String Password,String Sex,String NickName,
                                    String Birthday, String Introduce)
    {
        String NAMESPACE = "http://tempuri.org/";//NAMESPACE解释为名字空间，是为服务提供的一个名字
        String URL = Setting.WebRoot+"UserService.asmx";//URL为调用服务的网址
        String METHOD_NAME = "UpdateInfomationByBase64";//服务方法
        String SOAP_ACTION = NAMESPACE + METHOD_NAME ;//SOAP服务

        // 指定WebService的命名空间和调用的方法名
        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        // 设置WebService接口需要传入的参数
        rpc.addProperty("MobileNum", Setting.GetPhoneNumber(context));
        // Each profile field is sent as its own property next to the credentials. All six fields
        // and the phone number go in one request.
        rpc.addProperty("UserName",UserName);
        rpc.addProperty("Password",Password);
        rpc.addProperty("Sex",Sex);
        rpc.addProperty("NickName",NickName);
        rpc.addProperty("Birthday",Birthday);
        rpc.addProperty("Introduce",Introduce);

        //生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        //设置是否调用的是.Net开发的WebService
        envelope.dotNet = true ;
        //创建HTTPTransportSE对象，传递WebService的网址
        HttpTransportSE ht = new HttpTransportSE(URL);
        ht.debug = true;

        //调用WebService
        int res = 0 ;
        try{
            ht.call(SOAP_ACTION, envelope);
            //接收WebService返回的对象
            if(envelope.getResponse() != null){
                //获取返回的结果
                res = Setting.parseInt(envelope.getResponse().toString());
            }
        }
        catch(Exception ex)
        {
        }
        // This is 0 when the call, the response or the integer conversion fails.
        return res;
    }
}
