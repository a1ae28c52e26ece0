/*
 * Handles taps on a list whose rows match the given module's sub-modules: the tapped position
 * picks the sub-module, a role check may block it with a localized toast, and otherwise the shared
 * request processor is asked to navigate to it.
 */
package com.evrorex.ui.builder.module;

import android.view.View;
import android.widget.AdapterView;

import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.util.AuthHelper;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.RequestProcessor;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.NotificationHelper;

public class ShellListener implements AdapterView.OnItemClickListener {
  private BaseActivity baseActivity;
  private Modules modules;
 
  public ShellListener(BaseActivity baseActivity, Modules modules) {
    this.baseActivity = baseActivity;
    this.modules = modules;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Positions at or past the sub-module count are ignored, so such a tap does nothing.
    if (position < this.modules.getSubModules().size()) {
      Modules module = this.modules.getSubModules().get(position); 
      // The role check runs only when the role string is non-blank; a null or blank role string
      // lets any user through to the request.
      if (module != null && module.getRequiresRoles() != null && module.getRequiresRoles().trim().length() > 0 && !AuthHelper.hasRoles(module.getRequiresRoles())) {
        NotificationHelper.longToast(ConfigHelper.localize("insufficient_access_level_message"));
        return;
      } else {
        RequestProcessor.getInstance().request(this.baseActivity, new RequestInfo(module, SLNavigationLocation.unknown));
      }
    }
  	
  }
}
