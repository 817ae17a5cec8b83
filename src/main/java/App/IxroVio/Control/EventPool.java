/*
 * Provides the event plumbing the controls share. OperateEvent carries a source and a payload, and
 * OperateEventListener is a no-op base that callers override. OperateManager keeps listeners in a
 * HashSet and hands each of them the event built by fireOperate. The types are inner classes, so
 * callers create them through an EventPool instance, as in new EventPool().new OperateManager().
 */
package App.IxroVio.Control;

import java.util.Collection;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;

public class EventPool {
	// 事件类
	public class OperateEvent extends EventObject {
		private Object para;
		
		/**
		 * 持有事件的初始数据
		 */
		public OperateEvent(Object source, Object para) {
			super(source);
			this.para = para;
		}
		/**
		 * Accepts only a String, although the field and the constructor take any Object.
		 */
		public void setPara(String para) {
			this.para = para;
		}
		public Object getPara() {
			return this.para;
		}
	}
	// 事件侦听器接口
	public interface OperateListener extends EventListener{
		public void Operate(OperateEvent oe);
	}
	
	public class OperateEventListener implements OperateListener {
		/**
		 * 具体的事件操作
		 */
		public void Operate(OperateEvent oe) {}
		
	}
	
	public class OperateManager{
		/**
		 * Stays null until the first addOperateListener call. As a HashSet, it stores an added
		 * duplicate only once and gives no fixed order for notifying listeners.
		 */
		private Collection<OperateListener> listeners;
		/**
		 * 增加监听器
		 * @param listener
		 */
		public void addOperateListener(OperateListener listener){
			if(listeners == null){
				listeners = new HashSet<OperateListener>();
			}
			listeners.add(listener);
		}
		/**
		 * 删除监听器
		 * @param listener
		 */
		public void removeOperateListener(OperateListener listener){
			if(listeners != null){
				listeners.remove(listener);
			}
		}
		/**
		 * 发送事件
		 */
		public void fireOperate(Object para){
			// If no listener was ever added, no event is built and nothing happens.
			if(listeners != null){
				OperateEvent oe = new OperateEvent(this,para);
				notifyListeners(oe);
			}
		}
		/**
		 * 运行每个侦听器的Operate方法
		 * @param oe
		 */
		private void notifyListeners(OperateEvent oe){
			Iterator<OperateListener> iter = listeners.iterator();
			while(iter.hasNext()){
				OperateListener ol = iter.next();
				// A null entry can be stored, for example from an unset listener field, and is
				// skipped here.
				if(ol != null){
					ol.Operate(oe);
				}
			}
		}
	}
}
