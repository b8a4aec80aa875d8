/*
 * Has three nullable mutable fields, all null until assigned; as a plain class, equality is
 * identity.
 */
package cn.cyvoza.stockalert.bean

class SimpleTeacher  {
    var  _id:String? = null
    var id:String?= null
    var isValid:Boolean? = null
}
