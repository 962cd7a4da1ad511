/*
 * Lets the user pick a contact in the system contact picker, then reports that contact's display
 * name and phone numbers to a PickContactListener. pickContact launches the picker and registers
 * for its result, and while mLocked is set it refuses to start another pick. onActivityResult
 * reads the chosen contact, gathers its numbers by contact ID, closes both cursors, and calls the
 * listener only when at least one number was found.
 */
package cn.ixnovio.app.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import cn.ixnovio.app.ui.core.IActivityExecutor;
import cn.ixnovio.core.event.IListener;

import java.util.ArrayList;
import java.util.List;

/** 
* @ClassName:	PickContactTask 
* @Description:	选择联系人任务类
*/
public class PickContactTask extends MediaTask{

	public PickContactTask(IActivityExecutor executor,int requestCode) {
		super(executor,requestCode);
	}

	/** 选择联系人 */
	public boolean pickContact(){
		// A pending pick makes this return false without launching anything.
		if(mLocked) return false;
		
		//打开系统联系人
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
	    // If no activity can handle the pick intent, the launch throws; the listener is then not
	    // registered and the lock stays clear.
	    try {
			mExecutor.startActivityForResult(intent, mRequestCode);
		} catch (Exception e) {
			
			//联系人不可访问
			return false;
		}
        mExecutor.addOnActivityResultListener(mOnActivityResultListener);
        mLocked = true;
        return true;
	}
	
	public void setListener(PickContactListener listener) {
		super.setListener(listener);
	}
	
	@Override
	protected void onActivityResult(Context context,int requestCode,int resultCode,Intent intentData) {
		// Cancel or any other non-OK result returns with no callback.
		if(resultCode != Activity.RESULT_OK){
			
			//没有选中联系人
			return;
		}
        //处理返回的uri,比如：content://contacts/people/10
		ContentResolver cr = mExecutor.getContext().getContentResolver();
		// The returned data URI points at the single chosen contact; a null projection returns
		// every column.
		Cursor cursor = cr.query(intentData.getData(), null, null, null, null);
		if(!cursor.moveToFirst()){
			if(!cursor.isClosed()) cursor.close();
			
			//联系人不可访问
			return;
		}
		String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		String hasPhoneStr = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
        // A HAS_PHONE_NUMBER value of "1" means the contact has numbers; any other value stops
        // here.
        if(!hasPhoneStr.equals("1")){
        	if(!cursor.isClosed()) cursor.close();
			
			//联系人不存在电话号码
			return;
        }
        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        Cursor phoneCursor = cr.query(
        		ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
        		null,
        		ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", 
        		new String[]{id}, 
        		null);
        ArrayList<String> contactPhoneList = new ArrayList<>();
        // The first moveToNext places the new cursor on row one; the loop then collects each
        // NUMBER, keeping duplicates, until it is past the last row.
        if(phoneCursor.moveToNext()){
        	
        	//循环遍历手机号码
            while (!phoneCursor.isAfterLast()) {
   				int index = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
   				String phoneNumber = phoneCursor.getString(index);
   				contactPhoneList.add(phoneNumber);
                phoneCursor.moveToNext();
            }
        }
        if(!phoneCursor.isClosed()) phoneCursor.close();
        if(!cursor.isClosed()) cursor.close();
        // The phone query can still return no rows, so an empty list also skips the callback.
        if(contactPhoneList.size() == 0){
			
			//联系人没有电话号码
			return;
        }
        
        //获取结果监听器，并将结果回调
        PickContactListener listener = getListener(PickContactListener.class);
        if(listener != null){
        	listener.onComplete(displayName,contactPhoneList);
        }
	}
	
	public interface PickContactListener extends IListener{
		public void onComplete(String displayName,List<String> phoneNumberList);
	}

}
