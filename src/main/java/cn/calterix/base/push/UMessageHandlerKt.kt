package cn.calterix.base.push
