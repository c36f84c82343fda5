/*
 * Unlocks one fixed achievement through the OpenFeint API as soon as the activity is created; the
 * activity sets no content view. Both success callbacks do nothing, and only a failure is
 * reported, as a short toast carrying the exception message.
 */
package com.eltavan.bugswarsgoogle;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.openfeint.api.resource.Achievement;

public class AchievementActivity extends Activity
{
@Override
public void onCreate(Bundle savedInstanceState)
{
    super.onCreate(savedInstanceState);

    Achievement achievement = new Achievement("achievementID");
    achievement.unlock(new Achievement.UnlockCB()
					   {
						  @Override
						  public void onSuccess(boolean newUnlock)
						  {
							  
						  }
						  
						  @Override
						  public void onSuccessEx(boolean newUnlock, String resID)
						  {
						  }
						  @Override
						  public void onFailure(String exceptionMessage) { Toast.makeText(getApplicationContext(), "Error (" + exceptionMessage + ") unlocking achievement.", Toast.LENGTH_SHORT).show();}
					   });

}
}
