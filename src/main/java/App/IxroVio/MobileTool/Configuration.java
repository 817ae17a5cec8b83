package App.IxroVio.MobileTool;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class Configuration
{

    private Properties config = new Properties();

    private String fn="";

    public Configuration (String fn)
    {

        try
        {
            this.fn=fn;
            FileInputStream fin = new FileInputStream(fn);
            config.load(fin);  //读取配置文件到属性列表
        }
        catch(Exception e)
        {
        }
    }

    public String getValue(String itemName)
    {
        return config.getProperty(itemName);
    }

    public String getValue(String itemName,String defaultValue)
    {
        return config.getProperty(itemName,defaultValue);
    }

    public void setValue(String itemName,String value)
    {
        config.setProperty(itemName,value);
    }

    public void saveFile(String description)
    {
        try
        {
            FileOutputStream fout = new FileOutputStream(fn);

            config.store(fout,description);
            fout.close();
        }
        catch(IOException e)
        {}
    }

    public void saveFile()
    {
        if(fn.length()!=0)
        {
            saveFile("");
        }
    }
}
