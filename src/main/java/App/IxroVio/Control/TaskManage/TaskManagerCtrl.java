package App.IxroVio.Control.TaskManage;

import App.IxroVio.Control.ArrayAdapterEx;
import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.MenuPanel;
import App.IxroVio.Control.TabPage;
import App.IxroVio.MobileTool.Execute;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.SystemInfo;

import android.app.ActivityManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

// 任务管理器：按标签列出运行中的程式或服务，点一项可切换、结束、卸载或查看详情
public class TaskManagerCtrl extends AbsoluteLayout {
	private Context context;
	private TabPage tp;
	private ListView lvTask;
	private ArrayList<SystemInfo.TaskInfo> tasks = new ArrayList<SystemInfo.TaskInfo>();
	private String currentTab = "TaskApp";

	public TaskManagerCtrl(final Context context, LayoutParams lp) {
		super(context);
		this.context = context;
		setLayoutParams(lp);

		tp = new TabPage(context, new LayoutParams(lp.width, Setting.int40, 0, 0));
		tp.AddTab(tp.new TabButtonData("TaskApp", "apps_icon", Setting.GetText(context, "TaskApp"), "TaskApp"));
		tp.AddTab(tp.new TabButtonData("TaskService", "apps_icon", Setting.GetText(context, "TaskService"), "TaskService"));
		tp.setOnTabButtonClickListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				currentTab = event.getPara().toString();
				UpdateData();
			}
		});
		tp.Show();
		addView(tp);

		lvTask = new ListView(context);
		lvTask.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});
		lvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ShowTaskMenu(tasks.get(position));
			}
		});
		addView(lvTask, new LayoutParams(lp.width, lp.height - Setting.int40, 0, Setting.int40));
		tp.SwitchTo("TabButton_TaskApp");
	}

	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		tp.AdjustPosition(new LayoutParams(lp.width, Setting.int40, 0, 0));
		lvTask.setLayoutParams(new LayoutParams(lp.width, lp.height - Setting.int40, 0, Setting.int40));
	}

	// 重新读取运行中的程式或服务
	private void UpdateData() {
		tasks = currentTab.equals("TaskService") ? SystemInfo.getRunningServices() : GetRunningApps();
		ArrayList<String> names = new ArrayList<String>();
		for (SystemInfo.TaskInfo task : tasks)
			names.add(task.taskName + (task.pid > 0 ? "\n" + new SystemInfo().getAppMemoryInfo(task.pid) : ""));
		lvTask.setAdapter(new ArrayAdapterEx(context, android.R.layout.simple_list_item_1, names.toArray(new String[0])));
	}

	// 运行中的程式进程（本程序除外），名称取应用名
	private ArrayList<SystemInfo.TaskInfo> GetRunningApps() {
		ArrayList<SystemInfo.TaskInfo> list = new ArrayList<SystemInfo.TaskInfo>();
		List<ActivityManager.RunningAppProcessInfo> processes = Setting.am.getRunningAppProcesses();
		for (int i = 0; processes != null && i < processes.size(); i++) {
			ActivityManager.RunningAppProcessInfo process = processes.get(i);
			if (process.processName.startsWith(context.getPackageName()))
				continue;
			SystemInfo.TaskInfo task = new SystemInfo().new TaskInfo();
			task.taskProcessName = process.processName;
			task.pid = process.pid;
			try {
				task.taskName = Setting.pm.getApplicationLabel(Setting.pm.getApplicationInfo(
						PackageName(process.processName), 0));
			} catch (Exception e) {
				task.taskName = process.processName;
			}
			list.add(task);
		}
		return list;
	}

	// 进程名"包名:子进程"中的包名
	private String PackageName(CharSequence process) {
		return process.toString().split(":")[0];
	}

	private void ShowTaskMenu(final SystemInfo.TaskInfo task) {
		final String pkg = PackageName(task.taskProcessName != null ? task.taskProcessName : task.taskName);
		MenuPanel mp = new MenuPanel(context, new Object[] {
				Setting.GetText(context, "TaskSwitch") + ":TaskSwitch",
				Setting.GetText(context, "TaskKill") + "-:TaskKill",
				Setting.GetText(context, "TaskUninstall") + ":TaskUninstall",
				Setting.GetText(context, "TaskDetail") + ":TaskDetail" });
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				String menuName = event.getPara().toString();
				if (menuName.equals("TaskSwitch"))
					Execute.ExcuteApp(context, pkg);
				else if (menuName.equals("TaskKill")) {
					Setting.am.killBackgroundProcesses(pkg);
					UpdateData();
				} else if (menuName.equals("TaskUninstall"))
					Execute.UnInstallApp(context, pkg);
				else if (menuName.equals("TaskDetail"))
					Execute.ShowAppDetail(context, pkg);
			}
		});
		Setting.GetLauncher(context).al.addView(mp);
	}
}
