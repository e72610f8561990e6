package com.sytetix.ads;

import java.io.Serializable;

public class HttpParameter implements Serializable, Comparable{


	/**
	 * 实现属性的比较，根据name和value
	 */
	@Override
	public final int compareTo(Object paramObj) {
		HttpParameter localHttpParameter = (HttpParameter)paramObj;
	    int i = this.name.compareTo(localHttpParameter.name);
	    if(i == 0){
	      i = this.value.compareTo(localHttpParameter.value);
	    }
		return i;
	}

	@Override
	public final boolean equals(Object paramObj) {
		boolean bool1 = false;
	    //如果参数为null，按照不相等处理。
	    if(paramObj == null){
	    	return bool1;
	    }
	    //当前对象引用和参数对象引用相同，按照相等处理。
	    if(this == paramObj){
	      bool1 = true;
	    }
	    else if((paramObj instanceof HttpParameter)){
	    	//根据name和value判断是否相同
	      HttpParameter localHttpParameter = (HttpParameter)paramObj;
	      boolean bool2 = this.name.equals(localHttpParameter.name);
	      if(bool2){
	    	  bool1 = this.value.equals(localHttpParameter.value);
	      }
	    }
	    return bool1;
	}
	
	String name;
	String value;
	
	/**
	 * 声明该属性的get方法
	 */
	public String getName() {
		return this.name;
	}
	/**
	 * 声明该属性的get方法
	 */
	public String getValue() {
		return this.value;
	}
	/**
	 * 通过名字和值拼凑hash值
	 */
	@Override
	public final int hashCode() {
		return 31 * this.name.hashCode() + this.value.hashCode();
	}
	
	public HttpParameter(String name,String value){
		this.name = name;
		this.value = value;
	}
}
