/*
 * Holds a cat circle member's profile. It covers user id and nickname, member number in the
 * circle, two head image fields, level, several age fields, circle level, sex, and skill points
 * and experience. The no-argument constructor leaves each field at its declared default, and
 * MiaoTopUserInfoList creates one this way as its starting value.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;

/** 猫圈用户信息
 * @name MiaoUserItem.java
 * @packagename com.telvetix.test
 */
@SuppressWarnings("serial")
public class MiaoUserItem extends Entity {

	private String userId;// 用户id
	private String userName;// 用户昵称
	private String catMemberId;// 用户在猫圈的编号
	/**
	 * headimg and userHeadImgPath are separate fields with separate accessors, so setting one
	 * leaves the other unchanged. headimg starts as "" while userHeadImgPath starts null.
	 */
	private String headimg="";// 头像
	private String userHeadImgPath;// 头像
	/**
	 * expGrade defaults to "1" and catMallLevel to "0", both as strings, so numeric use needs
	 * parsing by the caller.
	 */
	private String expGrade="1";// 用户等级 默认为1级
	/**
	 * userAge, age, auditId and userAgeNum are four independent strings. age and auditId start as
	 * "", while userAge and userAgeNum start null.
	 */
	private String userAge;
	private String age="";// 年龄
	private String auditId="";//年龄编号
	private String userAgeNum;
	private String catMallLevel="0";// 猫圈等级
	/**
	 * A boolean defaulting to false, whereas UserInfo keeps sex as an int.
	 */
	private boolean userSex;// 用户性别
	/**
	 * nums and exps start null here, while MiaoUserItemList keeps its own nums and exps that start
	 * as "".
	 */
	private String nums;//猫能点
	private String exps;//猫能经验
	
	public MiaoUserItem() {
		
  }

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getHeadimg() {
		return headimg;
	}
	
	public void setAge(String age) {
		this.age = age;
	}

	public String getAge() {
		return age;
	}
	
	public void setAuditId(String auditId) {
		this.auditId = auditId;
	}

	public String getAuditId() {
		return auditId;
	}
	
  public String getUserId() {
	return userId;
  }
	
  public void setUserId(String userId) {
     this.userId = userId;
  }

  public String getUserHeadImgPath() {
	return userHeadImgPath;
  }
	
  public void setUserHeadImgPath(String userHeadImgPath) {
     this.userHeadImgPath = userHeadImgPath;
  }
  
  public String getUserAge() {
	return userAge;
  }
	
  public void setUserAge(String userAge) {
     this.userAge = userAge;
  }
  
  public boolean getUserSex() {
	return userSex;
  }
	
  public void setUserSex(boolean sex) {
     this.userSex = sex;
  }

  public String getUserName() {
	return userName;
  }

  public void setUserName(String userName) {
     this.userName = userName;
  }
  
  public String getExpGrade() {
   	return expGrade;
    }
   	
   public void setExpGrade(String expGrade) {
        this.expGrade = expGrade;
     }
   
    public String getUserAgeNum() {
      	return userAgeNum;
       }
      	
      public void setUserAgeNum(String userAgeNum) {
           this.userAgeNum = userAgeNum;
        }
      
    public String getCatMemberId() {
         	return catMemberId;
          }
         	
         public void setCatMemberId(String catMemberId) {
              this.catMemberId = catMemberId;
           }
         
       public String getCatMallLevel() {
            	return catMallLevel;
             }
            	
            public void setCatMallLevel(String catMallLevel) {
                 this.catMallLevel = catMallLevel;
              }
         
            public String getNums() {
                return nums;
            }
           	
            public void setNums(String nums) {
                 this.nums = nums;
            }
            
            public String getExps() {
                return exps;
            }
           	
            public void setExps(String exps) {
                 this.exps = exps;
            }
            
}
