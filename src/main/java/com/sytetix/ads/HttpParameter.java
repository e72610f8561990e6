/*
 * Name/value pair that compares, tests equality and hashes by name first, then value, so equal
 * pairs sort adjacently and behave consistently in sets and maps. Both fields must be non-null,
 * because all three methods dereference them.
 */
package com.sytetix.ads;

import java.io.Serializable;

public class HttpParameter implements Serializable, Comparable{


	/**
	 * 实现属性的比较，根据name和value
	 */
	@Override
	public final int compareTo(Object obj) {
		// Comparing with any other type throws ClassCastException from this cast.
		HttpParameter other = (HttpParameter)obj;
	    int result = this.name.compareTo(other.name);
	    if(result == 0){
	      result = this.value.compareTo(other.value);
	    }
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		boolean equal = false;
	    //如果参数为null，按照不相等处理。
	    if(obj == null){
	    	return equal;
	    }
	    //当前对象引用和参数对象引用相同，按照相等处理。
	    if(this == obj){
	      equal = true;
	    }
	    else if((obj instanceof HttpParameter)){
	    	//根据name和value判断是否相同
	      HttpParameter other = (HttpParameter)obj;
	      boolean sameName = this.name.equals(other.name);
	      if(sameName){
	    	  equal = this.value.equals(other.value);
	      }
	    }
	    return equal;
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
		// Example: a name hash of 3 and a value hash of 5 give 31*3+5 = 98.
		return 31 * this.name.hashCode() + this.value.hashCode();
	}
	
	public HttpParameter(String name,String value){
		this.name = name;
		this.value = value;
	}
}
