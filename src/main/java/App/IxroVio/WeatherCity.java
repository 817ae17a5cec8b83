package App.IxroVio;

import App.IxroVio.Control.ArrayAdapterEx;
import App.IxroVio.Control.SuperWindow;
import App.IxroVio.MobileTool.Setting;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

// 选择天气城市：左边地区，右边该地区的城市；选中的城市经FireEvent交回打开者
public class WeatherCity extends SuperWindow {
	private TextView labelTitle;
	private ListView lvRegion, lvCity;
	private ArrayList<String> regions = new ArrayList<String>();
	private ArrayList<String[]> citys = new ArrayList<String[]>();

	@Override
	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		PlaceViews(lp);
	}

	public WeatherCity(Context context, LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		labelTitle = Setting.AddTextView(context, this, Setting.GetText(context, "SelectCityTips"), 0, 0, lp.width, Setting.int40);
		labelTitle.setGravity(Gravity.CENTER);
		labelTitle.setTextColor(Color.BLACK);

		lvRegion = new ListView(context);
		lvRegion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				lvCity.setAdapter(new ArrayAdapterEx(WeatherCity.this.context, android.R.layout.simple_list_item_1, citys.get(position)));
			}
		});
		addView(lvRegion);
		lvCity = new ListView(context);
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				FireEvent(parent.getItemAtPosition(position).toString());
				Close();
			}
		});
		addView(lvCity);
		PlaceViews(lp);
	}

	private void PlaceViews(LayoutParams lp) {
		int regionWidth = lp.width * 2 / 5;
		labelTitle.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, Setting.int40));
		lvRegion.setLayoutParams(new LayoutParams(regionWidth, lp.height - Setting.int40, 0, Setting.int40));
		lvCity.setLayoutParams(new LayoutParams(lp.width - regionWidth, lp.height - Setting.int40, regionWidth, Setting.int40));
	}

	// 参数在标签里：“1”中国城市，“2”世界城市，没有参数时两者都列
	@Override
	protected void onAttachedToWindow() {
		if (regions.isEmpty()) {
			String tag = getTag().toString();
			String type = tag.indexOf("_Para_") == -1 ? "" : tag.substring(tag.indexOf("_Para_") + "_Para_".length());
			if (!type.equals("2"))
				LoadCitys(R.raw.area);
			if (!type.equals("1"))
				LoadCitys(R.raw.worldcity);
			lvRegion.setAdapter(new ArrayAdapterEx(context, android.R.layout.simple_list_item_1, regions.toArray(new String[0])));
		}
		super.onAttachedToWindow();
	}

	// 每行一个地区：“地区:城市,城市,…”
	private void LoadCitys(int resId) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(resId), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.indexOf(":") != -1) {
					regions.add(line.split(":")[0]);
					citys.add(line.split(":")[1].split(","));
				}
			}
			reader.close();
		} catch (IOException e) {
		}
	}
}
