/*
 * Screen for writing a neighbour-watch post. A grid shows the thumbnails held in the shared Bimp
 * lists plus an add cell; tapping a thumbnail offers to delete it, and tapping the add cell offers
 * the gallery or the camera. Each picked image is saved as a JPEG in the cache directory, and its
 * path goes into Bimp.drr. Send uploads the files one at a time through a chain of callbacks,
 * collecting "url_width_height" entries in attachment, and then posts the content and the
 * attachment together. The Bimp lists are cleared only after a successful post, so a failed or
 * abandoned post leaves the picks in place.
 */
package com.syroto.yihome.activity.neighbour;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarAddPictureInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.IMOkHttpClientManager;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.util.DpUtil;
import com.solbelor.util.LoadDeal;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 邻里守望：发布分享（文字和最多 9 张图片）
 */
public class NeighbourReleaseAct extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
	private EditText release_content;
	private GridView release_grid;
	private Button release_send;
	/**
	 * Kept as a field so the delete dialog and onActivityResult can call notifyDataSetChanged.
	 */
	private BaseAdapter adapter;
	// 已上传的图片 "地址_宽_高"
	private StringBuilder attachment = new StringBuilder();

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.neighbour_activity_release);
		getTitleBar().setTitleText("发布");
		setToBack();
	}

	@Override
	protected void initView() {
		release_content = (EditText) findViewById(R.id.release_content);
		release_grid = (GridView) findViewById(R.id.release_grid);
		release_send = (Button) findViewById(R.id.release_send);
	}

	@Override
	protected void setViewOper() {
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// Adds one extra add cell while fewer than MAX_COUNT images are picked: 3 picked
				// gives 4 cells, and 9 picked gives 9 cells with no add cell.
				return Bimp.bmp.size() < Bimp.MAX_COUNT ? Bimp.bmp.size() + 1 : Bimp.bmp.size();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is ignored, so every cell is rebuilt on each refresh; with at most
				// ten cells the work stays small.
				ImageView image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DpUtil.dp2px(context, 80)));
				// Positions past the picked count can only be the trailing add cell.
				if (position < Bimp.bmp.size()) {
					image.setImageBitmap(Bimp.bmp.get(position));
				} else {
					image.setImageResource(android.R.drawable.ic_input_add);
				}
				return image;
			}
		};
		release_grid.setAdapter(adapter);
		release_grid.setOnItemClickListener(this);
		release_send.setOnClickListener(this);
	}

	@Override
	protected void setOtherOper() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Tapped a picked image. Removing the same position from both lists keeps bmp and drr
		// aligned, which upload relies on when it pairs drr paths with bmp sizes.
		if (position < Bimp.bmp.size()) {
			new AlertDialog.Builder(context).setMessage("删除这张图片？")
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Bimp.bmp.remove(position);
							Bimp.drr.remove(position);
							adapter.notifyDataSetChanged();
						}
					}).setNegativeButton("取消", null).show();
			return;
		}
		// Item 0 is the gallery and item 1 is the camera, matching the branches below.
		final CharSequence[] items = {"相册", "拍照"};
		new AlertDialog.Builder(context).setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				} else {
					// With no output Uri, the camera app returns only a small thumbnail in the
					// "data" extra, which onActivityResult reads.
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PHOTO_REQUEST_CAREMA);
				}
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without an Intent are ignored; the camera branch needs the
		// Intent for its extra.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			// Gallery results carry a content Uri to decode, while camera results carry the bitmap
			// itself.
			if (requestCode == PHOTO_REQUEST_GALLERY && data.getData() != null) {
				bitmap = decode(data.getData());
			} else if (requestCode == PHOTO_REQUEST_CAREMA) {
				bitmap = (Bitmap) data.getParcelableExtra("data");
			}
			if (bitmap != null) {
				// 压缩保存后待上传
				File file = new File(getCacheDir(), "blog" + System.currentTimeMillis() + ".jpg");
				FileOutputStream out = new FileOutputStream(file);
				// Writes a quality-90 JPEG to the file that upload later sends. The in-memory
				// bitmap is kept for the thumbnail and for the width and height written into
				// attachment.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				// Both lists grow together, so index i in bmp and in drr refers to the same image.
				Bimp.bmp.add(bitmap);
				Bimp.drr.add(file.getPath());
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			// Any read, decode or write failure happens before the lists are touched, so they stay
			// unchanged and only the toast is shown.
			e.printStackTrace();
			YHToastUtil.YIHOMEToast(context, "图片读取失败");
		}
	}

	/**
	 * 读取相册图片，长边不超过 800
	 */
	private Bitmap decode(Uri uri) throws Exception {
		// Decodes in two passes: the first, with inJustDecodeBounds set, reads only the size, and
		// the second decodes with a power-of-two sample size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		options.inSampleSize = 1;
		// Doubles the sample size until the long side divided by it is at most 800. E.g. for
		// 4000x3000: 4000, 2000 and 1000 are all over 800, so the size becomes 8 and the bitmap
		// about 500x375. If the bounds pass fails, both sizes are -1 and the size stays 1.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 800) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		in = getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.release_send) {
			// Sending needs trimmed text or at least one image; empty text with images is allowed.
			if (TextUtils.isEmpty(release_content.getText().toString().trim()) && Bimp.drr.isEmpty()) {
				YHToastUtil.YIHOMEToast(context, "说点什么吧");
				return;
			}
			// Disabled so a second send cannot start while uploads run; every failure path below
			// enables it again.
			release_send.setEnabled(false);
			// Cleared so a retry after a failure starts a fresh string, since upload(0) uploads
			// every image again from the first.
			attachment.setLength(0);
			upload(0);
		}
	}

	/**
	 * 依次上传图片，全部完成后发布
	 */
	private void upload(final int index) {
		// Ends the recursion: once every path in drr has been uploaded, or if there were none, the
		// post is sent; with no images, attachment stays empty.
		if (index >= Bimp.drr.size()) {
			postBlog();
			return;
		}
		// Form fields sent with each file; their values are fixed here.
		IMOkHttpClientManager.Param[] params = {new IMOkHttpClientManager.Param("fileBucket", "blog"),
				new IMOkHttpClientManager.Param("type", "3"), new IMOkHttpClientManager.Param("source", "1")};
		try {
			// Shows a loading indicator for each file; each callback cancels it before going on.
			LoadDeal.loadShow(context);
			YHHttpFrameExtend.okHttpPostAsynFile(context, "https://service.example/guantong/file/upload.htm", new IMOkHttpClientManager.ResultCallback<String>() {
				@Override
				public void onResponse(String response) {
					LoadDeal.loadCancel();
					try {
						WitParkManagerCarAddPictureInfo info = YHResponse.getResult(context, response, WitParkManagerCarAddPictureInfo.class);
						if (info.isSuccess()) {
							// Takes the size from the bitmap at the same index as the uploaded
							// file, which relies on bmp and drr staying aligned.
							Bitmap bmp = Bimp.bmp.get(index);
							// Builds comma-separated entries with no comma before the first, e.g.
							// two images give "u1_500_375,u2_96_128".
							attachment.append(index == 0 ? "" : ",").append(info.getData().getAccessUrl())
									.append("_").append(bmp.getWidth()).append("_").append(bmp.getHeight());
							// The next upload starts only from this success callback, so files go
							// strictly in order and any failure stops the chain.
							upload(index + 1);
							return;
						}
						// If the server refuses or parsing throws, control falls through to enable
						// send again; a retry starts over from the first image.
						info.toastShow(context, "图片上传失败");
					} catch (Exception e) {
						e.printStackTrace();
					}
					release_send.setEnabled(true);
				}

				@Override
				public void onError(Request request, Exception e) {
					LoadDeal.loadCancel();
					release_send.setEnabled(true);
					YHToastUtil.YIHOMEToast(context, "连接服务器错误。");
				}
			}, new File(Bimp.drr.get(index)), "file", params);
		} catch (Exception e) {
			e.printStackTrace();
			LoadDeal.loadCancel();
			release_send.setEnabled(true);
		}
	}

	private void postBlog() {
		// Cleared first so no entries left from earlier requests are sent with the two fields.
		mapParam.clear();
		mapParam.put("content", release_content.getText().toString());
		mapParam.put("attachment", attachment.toString());
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/blog/add.htm", mapParam, new YHResultCallback<String>(context) {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					BaseInfo info = YHResponse.getResult(context, response, BaseInfo.class);
					if (info.isSuccess()) {
						YHToastUtil.YIHOMEToast(context, "发布成功");
						// Only a successful post clears the shared picks; it then returns
						// RESULT_OK to the caller and closes.
						Bimp.bmp.clear();
						Bimp.drr.clear();
						setResult(RESULT_OK);
						closeAct();
						return;
					}
					info.toastShow(context, "发布失败");
				} catch (Exception e) {
					e.printStackTrace();
				}
				release_send.setEnabled(true);
			}

			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
				release_send.setEnabled(true);
			}
		});
	}
}
