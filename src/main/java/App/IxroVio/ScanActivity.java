package App.IxroVio;

import App.IxroVio.MobileTool.Setting;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

// 扫描二维码：相机预览的每一帧交给zxing解码，解出的文字返回给启动它的桌面（extra "ScanResult"）
public class ScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	Camera camera;
	private TextView txtScanResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan);
		txtScanResult = (TextView) findViewById(R.id.txtScanResult);
		txtScanResult.setText(Setting.GetText(this, "ScanTips"));
		((SurfaceView) findViewById(R.id.sfvCamera)).getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			finish();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	// 预览帧是NV21格式，前width*height个字节就是亮度
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width,
							size.height, false)))).getText();
			txtScanResult.setText(String.format(Setting.GetText(this, "ScanResultTips"), text));
			setResult(RESULT_OK, new Intent().putExtra("ScanResult", text));
			finish();
		} catch (ReaderException e) {
		}
	}
}
