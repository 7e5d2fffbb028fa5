package com.renranor.njno_1middleschool.teachers.schooloffice;

import app.pickerview.PickerDialog;
import com.renranor.njno_1middleschool.util.ToastUtil;

class SchoolOfficeReceiverListener implements PickerDialog.ReceiverSelectListener {
  final SchoolOfficeActivity activity;

  SchoolOfficeReceiverListener(SchoolOfficeActivity schoolOfficeActivity) {
    this.activity = schoolOfficeActivity;
  }

  @Override
  public void onReceiverSelected(String title, String department, String receiverId1,int setp1,int step2, int step3) {
    String receiverId = "";
    if(activity.teacherIds.get(setp1).size()>step2){
       receiverId = activity.teacherIds.get(setp1).get(step2);
    }else{
       receiverId = "";
    }
    // receiverId is overwritten even when empty, so an invalid pick clears an earlier choice.
    activity.receiverId = receiverId;
    if(!ToastUtil.isEmpty(activity.receiverId)){
      // Shown as "title-department" only when a receiver id was found.
      String keyAndValueText = title + "-" + department;
      activity.departmentText.setText(keyAndValueText);
    }else{
      ToastUtil.showToast(activity.context, "无效收件人");
    }
  }
}
